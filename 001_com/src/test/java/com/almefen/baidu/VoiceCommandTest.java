package com.almefen.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.brivelia.live.LiveService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.view.KeyEvent;
import android.widget.TextView;

/** Voice commands reaching the live screen: the broadcast, the bound service, the voice key. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    @BeforeClass
    public static void loopbackOnly() {
        System.setProperty(UdpVoiceController.HOST_PROPERTY, "127.0.0.1");
        // Free ports: other tests' screens may hold the usual ones.
        System.setProperty(UdpVoiceController.SCAN_PORT_PROPERTY, "0");
        System.setProperty(UdpVoiceController.PORT_PROPERTY, "0");
        System.setProperty("voice.report.host", stub.server.StubServer.start().baseUrl());
    }

    static VoiceScreen screen() {
        return Robolectric.buildActivity(VoiceScreen.class).setup().get();
    }

    static Intent voiceBroadcast(String data) {
        return new Intent("com.cocheer.remoter.vst.live.voice").setPackage("com.brivelia.live").putExtra("data", data);
    }

    @Test
    public void voiceBroadcastSwitchesChannelAndChangesVolume() {
        VoiceScreen screen = screen();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Context app = RuntimeEnvironment.getApplication();

        app.sendOrderedBroadcast(voiceBroadcast("{\"operate\":\"up_channel\"}"), null);
        ShadowLooper.idleMainLooper();
        // Free text goes through the phrase table: 音量加 is {"voice_volume":"volume_up"}.
        app.sendOrderedBroadcast(voiceBroadcast("{\"input\":\"音量加\"}"), null);
        ShadowLooper.idleMainLooper();

        assertEquals("channel backward=true", screen.calls.get(0));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void closeBroadcastFinishesTheVoiceScreen() {
        VoiceScreen screen = screen();

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.cocheer.remoter.vst.vod.closeLive").setPackage("com.brivelia.live"));
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void boundServicePutValueReachesTheScreen() throws Exception {
        VoiceScreen screen = screen();
        IBinder binder = Robolectric.setupService(VoiceService.class).onBind(new Intent("com.brivelia.live.ILive"));

        // Through the binder as a client process calls it: descriptor, key, value.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.brivelia.live.ILive");
        data.writeString("voice");
        data.writeString("{\"operate\":\"live_list\"}");
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.readException();
        ShadowLooper.idleMainLooper();

        assertEquals("list", screen.calls.get(0));

        ((LiveService) binder).putValue("search", "");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void boundServiceChannelNumberWithNoChannelSaysSoFromTheBinderThread() throws Exception {
        VoiceService.setHandler(null);
        LiveService binder = (LiveService) Robolectric.setupService(VoiceService.class).onBind(new Intent("com.brivelia.live.ILive"));

        // A binder thread has no looper.
        Thread call = new Thread(() -> {
            try {
                binder.putValue("voice", "{\"channel_id\":\"9999\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Throwable[] failure = new Throwable[1];
        call.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        call.start();
        call.join();
        ShadowLooper.idleMainLooper();

        assertEquals(null, failure[0]);
        assertEquals("无效频道号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundServiceIsNotOpenWhileTheAppHasNoTask() throws Exception {
        LiveService binder = (LiveService) Robolectric.setupService(VoiceService.class).onBind(new Intent("com.brivelia.live.ILive"));

        assertFalse(binder.isOpen());
    }

    @Test
    public void voiceKeyListensAndActsOnWhatWasSaid() {
        VoiceScreen screen = screen();
        // A device with a speech recognition service.
        android.content.pm.ResolveInfo service = new android.content.pm.ResolveInfo();
        service.serviceInfo = new android.content.pm.ServiceInfo();
        service.serviceInfo.packageName = "com.example.speech";
        service.serviceInfo.name = "com.example.speech.Recognizer";
        org.robolectric.Shadows.shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), service);

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6));
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowSpeechRecognizer recognizer = org.robolectric.Shadows.shadowOf(
                org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION,
                new java.util.ArrayList<>(java.util.Collections.singletonList("换台")));
        recognizer.triggerOnResults(results);
        ShadowLooper.idleMainLooper();

        assertEquals("cmn-Hans-CN", recognizer.getLastRecognizerIntent().getStringExtra(
                android.speech.RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("channel backward=false", screen.calls.get(0));
    }

    @Test
    public void voiceKeyOpensTheVoiceDialog() {
        VoiceScreen screen = screen();

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F11));
        ShadowLooper.idleMainLooper();

        VoiceDialog dialog = (VoiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No speech recogniser on this device: the dialog says it did not understand.
        assertEquals(screen.getString(com.brivelia.common.R.string.voice_unrecognised),
                ((TextView) dialog.findViewById(com.brivelia.common.R.id.state_text)).getText().toString());
    }
}

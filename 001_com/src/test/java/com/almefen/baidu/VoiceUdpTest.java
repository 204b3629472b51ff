package com.almefen.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The phone remote: real datagrams to the TV's UDP port, kept on 127.0.0.1 by the voice.udp.host setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKeyInjection.class)
public class VoiceUdpTest {

    @BeforeClass
    public static void loopbackOnly() {
        System.setProperty(UdpVoiceController.HOST_PROPERTY, "127.0.0.1");
        // Free ports: other tests' screens may hold the usual ones.
        System.setProperty(UdpVoiceController.SCAN_PORT_PROPERTY, "0");
        System.setProperty(UdpVoiceController.PORT_PROPERTY, "0");
        System.setProperty("voice.report.host", stub.server.StubServer.start().baseUrl());
    }

    static void send(String text) throws Exception {
        try (DatagramSocket phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            byte[] msg = text.getBytes(StandardCharsets.UTF_8);
            // The port the TV's controller listens on.
            int port = UdpVoiceController.getInstance().unicastSocket.getLocalPort();
            phone.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("127.0.0.1"), port));
        }
    }

    /** Runs the main looper (and the clock the delayed posts wait on) until the condition holds, 5 s at most. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        }
    }

    static VoiceScreen screen() {
        VoiceScreen screen = Robolectric.buildActivity(VoiceScreen.class).setup().get();
        ShadowKeyInjection.front = screen;
        return screen;
    }

    @Test
    public void controlUpReachesTheLiveScreenAsAKey() throws Exception {
        VoiceScreen screen = screen();

        send("control:Up");
        waitUntil(() -> screen.keys.contains(KeyEvent.KEYCODE_DPAD_UP));

        assertTrue(screen.keys.contains(KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void aPhoneThatConnectsIsAnnouncedAndItsSilenceEndsTheSession() throws Exception {
        VoiceScreen screen = screen();

        send("connect:127.0.0.1");
        // The toast is posted before the 10 s timeout is set: wait for both, or the timeout
        // may be set after this test and end another test's session with a toast.
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && UdpVoiceController.getInstance().handler.hasMessages(UdpVoiceController.MSG_CONNECT));

        assertEquals(screen.getString(com.brivelia.common.R.string.voice_phone_connect),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // No heartbeat ("[") for 10 s: the phone counts as gone.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(screen.getString(com.brivelia.common.R.string.voice_phone_disconnect),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelNumberOpensTheLiveChannel() throws Exception {
        screen();
        ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        send("channel:5");
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = app.getNextStartedActivity()) != null);

        assertEquals("elnerex.intent.action.Live", started[0].getAction());
        assertEquals("com.brivelia.live", started[0].getPackage());
        assertEquals(0, started[0].getIntExtra("isCustom", -1));
    }

    @Test
    public void volumeZeroRaisesAndOtherValuesLower() throws Exception {
        VoiceScreen screen = screen();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        send("volume:0");
        waitUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        send("volume:1");
        waitUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void searchTextBecomesACommandOnTheScreen() throws Exception {
        VoiceScreen screen = screen();

        // 换台 is "change_channel":"down_channel" in the phrase table: the next channel.
        send("search:换台");
        waitUntil(() -> !screen.calls.isEmpty());

        assertEquals("channel backward=false", screen.calls.get(0));
    }

    @Test
    public void theScanGoesToTheConfiguredScanPort() throws Exception {
        screen();
        UdpVoiceController controller = UdpVoiceController.getInstance();
        // A peer on the scan port the TV was given (the TV's socket shares it, as on a LAN)
        try (MulticastSocket peer = new MulticastSocket(new InetSocketAddress("127.0.0.1", controller.multicastSocket.getLocalPort()))) {
            peer.setSoTimeout(5000);
            controller.startScan();
            ShadowLooper.idleMainLooper();
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            peer.receive(packet);

            assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("scan:"));
        } finally {
            controller.stopScan();
        }
    }
}

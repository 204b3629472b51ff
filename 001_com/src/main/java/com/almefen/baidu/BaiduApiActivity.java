/*
 * Base activity that ties a screen to a singleton voice controller and to a VoiceEngine session
 * that is created only when first needed. The controller reports connection, raw data, key events
 * and recognition progress through the listener and callback methods here. Text commands from the
 * controller are decoded by prefix and acted on at once. Recognition events are handed to the UI
 * thread as small Runnable tasks that work on the package-visible voiceSession field. The session
 * exists only after initVoiceSession, so every path that uses it checks for null first, and
 * onDestroy releases it.
 */
package com.almefen.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.common.R;
import com.brivelia.dev.common.base.VSTBaseActivity;
import com.brivelia.dev.common.util.LogUtil;

public class BaiduApiActivity extends VSTBaseActivity implements VoiceListener, VoiceCallback, VoiceEngine.CommandListener {
    /**
     * Package-visible so the Client*Task runnables can create and drive it; null until
     * initVoiceSession runs.
     */
    VoiceEngine voiceSession;

    private UdpVoiceController voiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voiceManager = UdpVoiceController.getInstance();
        voiceManager.markConnected();
        // This activity registers as both listener and callback; onNewIntent repeats the same two
        // calls.
        voiceManager.setListener(this);
        voiceManager.setCallback(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance brought back by a new intent registers again, so the singleton is
        // pointed at this instance once more.
        voiceManager.setListener(this);
        voiceManager.setCallback(this);
    }

    void initVoiceSession() {
        // Called lazily from the data, key and task paths. The activity is passed to the engine
        // and also set as its command listener, so handle decides what recognized commands do.
        voiceSession = new VoiceEngine(this);
        voiceSession.setCommandListener(this);
    }

    @Override
    public final void onReady() {
        // The connect toast is built on the UI thread by a task that holds this activity.
        runOnUiThread(new ConnectToastTask(this));
    }

    @Override
    public final void onDataReceived(byte[] buf, int len) {
        if (voiceSession == null) {
            initVoiceSession();
        }
        // The first len bytes are decoded with the platform default charset into one command such
        // as search:news, chat:hi, volume:0 or channel:5; any other prefix is ignored.
        String command = new String(buf, 0, len);
        if (command.startsWith("search:")) {
            // This runs on the receive thread: the session's dialog belongs on the UI thread.
            runOnUiThread(new ActivityStringTask(this, command.substring(7)));
        } else if (command.startsWith("chat:")) {
            //消息推送,直接发sdk2内部的广播
            Intent pushIntent = new Intent("com.brivelia.action.Push.PopupScreen.SENDMSG");
            // replaceFirst removes the first occurrence of the prefix, so chat:hello sends hello
            // as the msg extra.
            pushIntent.putExtra("msg", command.replaceFirst("chat:", ""));
            sendBroadcast(pushIntent);
        } else if (command.startsWith("volume:")) {
            Context context = getApplicationContext();
            // A payload of 0 raises the music stream one step and any other payload, such as
            // volume:1, lowers it; FLAG_SHOW_UI shows the system volume panel.
            boolean finish = "0".equals(command.replaceFirst("volume:", ""));
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int direction = finish ? AudioManager.ADJUST_RAISE
                    : AudioManager.ADJUST_LOWER;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        } else if (command.startsWith("channel:")) {
            try {
                // A non-number such as channel:abc throws, and the catch below logs and drops it.
                int number = Integer.parseInt(command.replaceFirst("channel:", ""));
                // Channel 0 starts a fixed intent action instead of a live channel and returns
                // early.
                if (number == 0) {
                    LiveHelper.startIntentAction(this, "elnerex.intent.action.LancherActivity");
                    return;
                }
                // Other numbers go through the live-id lookup; for example, channel:5 starts the
                // live stream whose id is mapped to number 5.
                String chid = LiveHelper.getLiveIdByNum(getApplicationContext(), number);
                LiveHelper.startLive(this, chid);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean handle(Context context, String command) {
        // The base activity never claims a recognized command; VoiceHandleActivity overrides this
        // with its JSON command table.
        return false;
    }

    @Override
    public final void onTimeout() {
        Resources res = getResources();
        Toast.makeText(this, res.getString(R.string.voice_phone_disconnect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onKeyEvent(UdpVoiceController.KeyName key) {
        // Only the Home key is acted on: it starts the home screen as a new task, and other keys
        // are ignored.
        if (UdpVoiceController.KeyName.Home == key) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public final void onVoiceStart() {
        // Each recognition event moves to the UI thread through a one-shot Runnable that holds
        // this activity; voice start creates the session if needed and begins talking.
        runOnUiThread(new ClientResumeTask(this));
    }

    @Override
    public final void onCancel() {
        // Cancel runs the same way but aborts the session.
        runOnUiThread(new ClientPauseTask(this));
    }

    @Override
    public final void onVoiceError(int error) {
        runOnUiThread(new ActivityIntTask(this, error));
    }

    @Override
    public final void onResult(String result) {
        runOnUiThread(new ActivityStringTask(this, result));
    }

    @Override
    public final void onVoiceLevel(int level) {
        runOnUiThread(new ActivitySecondIntTask(this, level));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i("Sdk2Api","dispatchKeyEvent-->"+event.getKeyCode()+"--action-->"+event.getAction()+"--lock-->"+"--repeate-->"+event.getRepeatCount());
        // Recognition starts only on the first ACTION_DOWN of F11 or F6. Repeats while the key is
        // held are skipped, so one press starts one recognition.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_F11
                || event.getKeyCode() == KeyEvent.KEYCODE_F6)
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (voiceSession == null) {
                initVoiceSession();
            }
            voiceSession.startRecognition();
        }
        // The event is always passed on, so the trigger keys still reach normal key handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The session may never have been created if no trigger key or data arrived.
        if (voiceSession != null) {
            voiceSession.release();
        }
        super.onDestroy();
    }
}

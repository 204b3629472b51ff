package com.almefen.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.almefen.baidu.command.CommandMap;
import com.almefen.baidu.command.VoiceRecognizer;
import com.brivelia.dev.common.util.LogUtil;

/**
 * One screen's voice session. Speech comes either from the phone remote (start:, voiceLevel:, result:,
 * error:, cancel: over UDP) or from the TV's own recogniser (the F11/F6 key); both are shown in the
 * VoiceDialog, and the recognised text is turned into a command JSON that the screen's listener acts on.
 */
public class VoiceEngine {

    private static final String TAG = "VoiceEngine";
    /** How long a finished or failed session stays on screen. */
    private static final long DISMISS_DELAY = 1500L;

    /** Acts on a command JSON; returns whether it was handled. */
    public interface CommandListener {
        boolean handle(Context context, String json);
    }

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new DismissDialogTask(this);
    CommandListener listener;
    VoiceDialog dialog;
    private SpeechRecognizer recognizer;

    public VoiceEngine(Context context) {
        this.context = context;
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Turns text into a command: first the parser downloaded as a dex, then the fixed phrase table; an
     * empty or unknown text gives false.
     */
    public static boolean dispatchText(Context context, String text, CommandListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            return false;
        }
        String json = VoiceRecognizer.recognizeVoice(context, text);
        if (TextUtils.isEmpty(json)) {
            json = CommandMap.lookup(text);
        }
        LogUtil.i(TAG, "dispatchText " + text + " -> " + json);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        return listener.handle(context, json);
    }

    /** Recognised text from any source: shown, then turned into a command. */
    public void handleResult(String text) {
        showDialog();
        dialog.setMessage(text);
        dialog.updateMode(VoiceState.MODE_PROTOCAL);
        if (dispatchText(context, text, listener)) {
            dialog.updateMode(VoiceState.MODE_FINISHL);
        } else {
            dialog.updateMode(VoiceState.MODE_UNRECOGNISED);
        }
        dismissLater();
    }

    /** The remote-control voice key: listens through the TV's speech recogniser. */
    public void startRecognition() {
        showDialog();
        dialog.updateMode(VoiceState.MODE_RECORDINGINIT);
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            onVoiceError(SpeechRecognizer.ERROR_CLIENT);
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new VoiceRecognitionListener(this));
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Config.getCurrentLanguage());
        recognizer.startListening(intent);
    }

    /** The user stops talking (OK on the dialog): recognise what was said so far. */
    void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        if (dialog != null) {
            dialog.updateMode(VoiceState.MODE_RECOGNISING);
        }
    }

    /** The phone remote started recording. */
    public void startTalk() {
        showDialog();
        dialog.updateMode(VoiceState.MODE_RECORDING);
    }

    /** The session is cancelled (phone remote or BACK on the dialog). */
    public void abort() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        dismiss();
    }

    public void onResult(String text) {
        showDialog();
        dialog.updateMode(VoiceState.MODE_RECOGNISING);
        handleResult(text);
    }

    /** Recogniser error codes as SpeechRecognizer numbers them. */
    public void onVoiceError(int error) {
        showDialog();
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                dialog.updateMode(VoiceState.NETWORK_ERROR);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            case SpeechRecognizer.ERROR_AUDIO:
                dialog.updateMode(VoiceState.MODE_NO_VOICE);
                break;
            default:
                dialog.updateMode(VoiceState.MODE_UNRECOGNISED);
                break;
        }
        dismissLater();
    }

    public void onVoiceLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setVolumeLevel(level);
        }
    }

    public void release() {
        handler.removeCallbacks(dismissTask);
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        dismiss();
    }

    private void showDialog() {
        handler.removeCallbacks(dismissTask);
        if (dialog == null) {
            dialog = new VoiceDialog(context);
            dialog.setListener(new VoiceDialogListener(this));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissLater() {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, DISMISS_DELAY);
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

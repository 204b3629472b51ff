package com.almefen.baidu;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

// Passes the TV recogniser's events to the voice session, the same way the phone remote's are.
final class VoiceRecognitionListener implements RecognitionListener {

    final VoiceEngine owner;

    VoiceRecognitionListener(VoiceEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        owner.startTalk();
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        // The recogniser gives about -2..10 dB; the dialog scales 0..100.
        owner.onVoiceLevel((int) Math.max(0, Math.min(100, rmsdB * 10)));
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        if (owner.dialog != null) {
            owner.dialog.updateMode(VoiceState.MODE_RECOGNISING);
        }
    }

    @Override
    public final void onError(int error) {
        owner.onVoiceError(error);
    }

    @Override
    public final void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            owner.onVoiceError(SpeechRecognizer.ERROR_NO_MATCH);
        } else {
            owner.onResult(texts.get(0));
        }
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }
}

package com.almefen.baidu;

// OK on the voice dialog ends the talking; BACK cancels the session.
final class VoiceDialogListener implements VoiceDialog.DialogActionListener {

    final VoiceEngine owner;

    VoiceDialogListener(VoiceEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        owner.stopListening();
    }

    @Override
    public final void onCancel() {
        owner.abort();
    }
}

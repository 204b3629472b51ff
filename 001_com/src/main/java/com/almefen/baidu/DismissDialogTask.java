package com.almefen.baidu;

// Closes the voice dialog once a finished or failed session has been shown long enough.
final class DismissDialogTask implements Runnable {

    final VoiceEngine owner;

    DismissDialogTask(VoiceEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dismiss();
    }
}

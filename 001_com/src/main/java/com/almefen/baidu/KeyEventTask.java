package com.almefen.baidu;

final class KeyEventTask extends UdpVoiceController.CommandTask {
    final UdpVoiceController owner;

    KeyEventTask(UdpVoiceController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.instrumentation.sendKeyDownUpSync(UdpVoiceController.KEY_CODES.get(UdpVoiceController.KeyName.valueOf(command)));
        owner.listener.onKeyEvent(UdpVoiceController.KeyName.valueOf(command));
    }
}

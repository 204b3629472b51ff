package com.almefen.baidu;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.DatagramPacket;

final class UnicastSendTask implements Runnable {
    UnicastSendTask(UdpVoiceController owner, byte[] payload) {
        this.owner = owner;
        this.data = payload;
    }

    final UdpVoiceController owner;
    final byte[] data;

    @Override
    public final void run() {
        try {
            owner.unicastSocket.send(new DatagramPacket(this.data, this.data.length, owner.remoteAddress, 31111));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}

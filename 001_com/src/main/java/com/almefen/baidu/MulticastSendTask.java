package com.almefen.baidu;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.DatagramPacket;

final class MulticastSendTask implements Runnable {
    final UdpVoiceController owner;
    final byte[] data;

    MulticastSendTask(UdpVoiceController owner, byte[] payload) {
        this.owner = owner;
        this.data = payload;
    }

    @Override
    public final void run() {
        try {
            owner.multicastSocket.send(new DatagramPacket(data, data.length, owner.multicastAddress, owner.multicastSocket.getLocalPort()));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}

package com.almefen.baidu;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

final class AddressedSendTask implements Runnable {
    final UdpVoiceController owner;
    final byte[] data;
    final InetAddress address;

    AddressedSendTask(UdpVoiceController owner, byte[] payload, InetAddress address) {
        this.owner = owner;
        this.data = payload;
        this.address = address;
    }

    @Override
    public final void run() {
        try {
            owner.unicastSocket.send(new DatagramPacket(this.data, this.data.length, this.address, 31111));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}

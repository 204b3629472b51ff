package com.almefen.baidu;

import android.os.Build;

final class ScanReceiveTask implements Runnable {
    ScanReceiveTask(UdpVoiceController owner) {
        this.owner = owner;
    }

    final UdpVoiceController owner;

    @Override
    public final void run() {
        while(!owner.stopped) {
            try {
                owner.multicastSocket.receive(owner.receivePacket);
                byte[] buffer = owner.receivePacket.getData();
                String data = new String(buffer, 0, owner.receivePacket.getLength());
                if(owner.listener != null) {
                    if(data.startsWith("scan:")) {
                        if(owner.connected) {
                            UdpVoiceController.scanWriteHandler.post(new MulticastSendTask(owner, ("scanReply:" + UdpVoiceController.getLocalIpAddress() + "|" + Build.BRAND + " " + Build.PRODUCT).getBytes()));
                        }
                    } else {
                        String[] parts;
                        if(data.startsWith("scanReply:")) {
                            parts = data.substring(10).split("\\|");
                            VoiceListener scanListener = owner.listener;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}

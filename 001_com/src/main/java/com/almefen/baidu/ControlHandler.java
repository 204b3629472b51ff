package com.almefen.baidu;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {
    ControlHandler(UdpVoiceController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case UdpVoiceController.MSG_SCAN_READ:
                this.owner.sendToRemote("[".getBytes());
                removeMessages(UdpVoiceController.MSG_SCAN_READ);
                removeMessages(UdpVoiceController.MSG_ALIVE);
                sendEmptyMessageDelayed(UdpVoiceController.MSG_SCAN_READ, 2000L);
                if (!hasMessages(UdpVoiceController.MSG_CONNECT)) {
                    sendEmptyMessageDelayed(UdpVoiceController.MSG_CONNECT, 10000L);
                }
                break;
            case UdpVoiceController.MSG_CONNECT:
                if (owner.listener != null) {
                    owner.listener.onTimeout();
                }

                removeMessages(UdpVoiceController.MSG_SCAN_READ);
                if (!owner.connected) {
                    owner.startScan();
                    sendEmptyMessage(UdpVoiceController.MSG_ALIVE);
                }
                break;
            case UdpVoiceController.MSG_ALIVE:
                owner.sendToRemote(("connect:" + UdpVoiceController.getLocalIpAddress()).getBytes());
                sendEmptyMessageDelayed(UdpVoiceController.MSG_ALIVE, 1000L);
                break;
            case UdpVoiceController.MSG_SCAN:
                UdpVoiceController.scanWriteHandler.post(new MulticastSendTask(this.owner, ("scan:" + UdpVoiceController.getLocalIpAddress()).getBytes()));
                sendEmptyMessageDelayed(UdpVoiceController.MSG_SCAN, 5000L);
                break;
            case UdpVoiceController.MSG_HEARTBEAT:
                UdpVoiceController.scanWriteHandler.post(new MulticastSendTask(this.owner, ("scan:" + UdpVoiceController.getLocalIpAddress()).getBytes()));
                sendEmptyMessageDelayed(UdpVoiceController.MSG_SCAN, 1000L);
                break;
            case UdpVoiceController.MSG_STOP:
                removeMessages(UdpVoiceController.MSG_ALIVE);
                break;
        }
    }

    final UdpVoiceController owner;
}

package com.almefen.baidu;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.nio.charset.Charset;

final class ControlReceiveTask implements Runnable {
    final UdpVoiceController owner;

    ControlReceiveTask(UdpVoiceController owner) {
        super();
        this.owner = owner;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public final void run() {
        while(!owner.stopped) {
            try {
                byte data[] = owner.receiveUnicast();
                String payloadText = new String(data, 0, owner.sendPacket.getLength(), Charset.forName("UTF-8"));
                Log.d("ControlOperate", "single read-->" + payloadText);
                if("exit".equals(payloadText)) {
                    continue;
                }
                if(owner.listener != null) {
                    if(owner.connected && payloadText.startsWith("[")) {
                        owner.sendToAddress("]".getBytes(), owner.sendPacket.getAddress());
                        owner.handler.removeMessages(UdpVoiceController.MSG_ALIVE);
                        owner.handler.removeMessages(UdpVoiceController.MSG_CONNECT);
                        owner.handler.sendEmptyMessageDelayed(UdpVoiceController.MSG_CONNECT, 10000L);
                        continue;
                    }
                    if(payloadText.startsWith("]")) {
                        owner.handler.removeMessages(UdpVoiceController.MSG_CONNECT);
                        owner.handler.removeMessages(UdpVoiceController.MSG_ALIVE);
                        continue;
                    }
                    if(payloadText.startsWith("connect:")) {
                        owner.listener.onReady();
                        owner.stopScan();
                        if(owner.connected) {
                            owner.setRemoteHost(payloadText.substring(8));
                            owner.handler.sendEmptyMessageDelayed(UdpVoiceController.MSG_CONNECT, 10000L);
                            owner.sendToAddress("connect:".getBytes(), owner.sendPacket.getAddress());
                            continue;
                        }
                        owner.handler.removeMessages(UdpVoiceController.MSG_ALIVE);
                        owner.handler.removeMessages(UdpVoiceController.MSG_SCAN_READ);
                        owner.handler.sendEmptyMessage(UdpVoiceController.MSG_SCAN_READ);
                        continue;
                    }
                    if(payloadText.startsWith("control:")) {
                        String command = payloadText.substring(8);
                        owner.handler.removeMessages(UdpVoiceController.MSG_CLEAR);
                        UdpVoiceController.controlHandler.removeCallbacks(owner.keyTask);
                        owner.keyTask.command = command;
                        UdpVoiceController.controlHandler.postDelayed(owner.keyTask, 50L);
                        continue;
                    }
                    if(owner.callback != null) {
                        String value;
                        if(payloadText.startsWith("start:")) {
                            owner.callback.onVoiceStart();
                            continue;
                        }

                        if(payloadText.startsWith("voiceLevel:")) {
                            value = payloadText.substring(11);
                            owner.callback.onVoiceLevel(Integer.parseInt(value));
                            continue;
                        }

                        if(payloadText.startsWith("result:")) {
                            value = payloadText.substring(7);
                            owner.callback.onResult(value);
                            continue;
                        }

                        if(payloadText.startsWith("error:")) {
                            value = payloadText.substring(6);
                            owner.callback.onVoiceError(Integer.parseInt(value));
                            continue;
                        }

                        if(payloadText.startsWith("cancel:")) {
                            owner.callback.onCancel();
                            continue;
                        }
                    }

                    owner.listener.onDataReceived(data, owner.sendPacket.getLength());
                }
            } catch (Exception ignored) {
            }
        }
    }
}

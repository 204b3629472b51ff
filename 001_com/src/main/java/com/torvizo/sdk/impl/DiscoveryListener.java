/*
 * Runs a UDP receive loop on its own thread that answers discovery probes and forwards one command
 * to the app. Each datagram is decoded by ControlMessage.parse. Operation 2097 becomes an empty
 * message 2097 on handler, operation 2073 is answered on the same socket with a 2096 reply
 * carrying payloadText, and any other operation is dropped. The loop ends only when an exception
 * is caught while the socket is closed, so closing the socket from another thread is what stops
 * it.
 */
package com.torvizo.sdk.impl;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class DiscoveryListener extends Thread {

    /**
     * Text sent as the UTF-8 payload of every probe reply; when it is null the reply has no
     * payload.
     */
    String payloadText;

    Handler handler;
    DatagramSocket socket;
    /**
     * One buffer is reused for every receive, and parse reads the whole array returned by getData
     * rather than only the received length.
     */
    byte[] receiveBuffer = new byte[1024];
    boolean running = true;

    public DiscoveryListener(Handler handler, DatagramSocket socket) {
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public final void run() {
        while (running) {
            DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            try {
                socket.receive(packet);
                byte[] data = packet.getData();
                ControlMessage msg = ControlMessage.parse(packet.getAddress(), packet.getPort(), data);
                if (msg != null) {
                    switch (msg.operation) {
                        case 2097:
                            handler.sendEmptyMessage(2097);
                            break;
                        case 2073:
                            if (msg.operation == 2073) {
                                // the probe itself is turned into the reply and sent back to its sender
                                msg.operation = 2096;
                                msg.param1 = 0x2f48;
                                msg.param2 = 0;
                                if (payloadText == null) {
                                    msg.setPayload(null);
                                } else {
                                    msg.setPayload(payloadText.getBytes(Charset.forName("UTF-8")));
                                }
                                // The reply size is the 24-byte header (six ints) plus the
                                // payload; payloadText "abc" gives 24 + 3 = 27 bytes.
                                ByteBuffer rspBuffer = ByteBuffer.allocate(24 + msg.payloadLength);
                                rspBuffer.putInt(ControlMessage.MAGIC);
                                rspBuffer.putInt(ControlMessage.VERSION);
                                rspBuffer.putInt(msg.operation);
                                rspBuffer.putInt(msg.param1);
                                rspBuffer.putInt(msg.param2);
                                rspBuffer.putInt(msg.payloadLength);
                                if (msg.payloadLength > 0) {
                                    rspBuffer.put(msg.payload, 0, msg.payloadLength);
                                }
                                byte[] respData = rspBuffer.array();
                                DatagramPacket respPacket = new DatagramPacket(respData, respData.length, msg.address, msg.port);
                                socket.send(respPacket);
                            }
                            break;
                    }
                }
            } catch (Exception ee) {
                // Receive, parse and send failures are all swallowed; other errors just move on to
                // the next datagram.
                if (socket.isClosed()) {
                    running = false;
                }
            }
        }
    }

}

/*
 * Holds one decoded control datagram and the sender's address and port. The datagram is a
 * big-endian header of six ints (magic, version, operation, param1, param2, payload length)
 * followed by an optional payload. parse takes an instance from a linked free list when one is
 * pooled, otherwise allocates one, and then fills it from the raw bytes.
 */
package com.torvizo.sdk.impl;

import java.net.InetAddress;
import java.nio.ByteBuffer;

public final class ControlMessage {
    static final int MAGIC = 47123;
    static final int VERSION = 20120222;
    /**
     * A payload is kept only when its length is strictly between 0 and this value; a length of
     * 1024 or -5 both leave the message with no payload.
     */
    static final int MAX_PAYLOAD_LEN = 0x0400;
    int operation = 0;
    int param1 = 0;
    int param2 = 0;
    int payloadLength = 0;
    byte[] payload = null;

    InetAddress address;
    int port;

    /**
     * sPoolLock guards sPool, the head of a singly linked list chained through next, and
     * sPoolSize.
     */
    private static final Object sPoolLock = new Object();
    private static ControlMessage sPool;
    private static int sPoolSize = 0;

    ControlMessage next;

    private static ControlMessage acquire() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                ControlMessage m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new ControlMessage();
    }

    /**
     * Returns null when the first two ints don't match MAGIC and VERSION. Data shorter than the
     * 24-byte header, or a declared payload longer than the remaining bytes, makes the ByteBuffer
     * read throw BufferUnderflowException.
     */
    public static ControlMessage parse(final InetAddress address, final int port, final byte[] data) {
        ControlMessage m = ControlMessage.acquire();
        m.address = address;
        m.port = port;
        ByteBuffer buf = ByteBuffer.wrap(data);
        int magic = buf.getInt();
        int version = buf.getInt();
        if (magic != MAGIC || version != VERSION) {
            return null;
        }
        m.operation = buf.getInt();
        m.param1 = buf.getInt();
        m.param2 = buf.getInt();
        m.payloadLength = buf.getInt();
        if (m.payloadLength > 0 && m.payloadLength < MAX_PAYLOAD_LEN) {
            m.payload = new byte[m.payloadLength];
            buf.get(m.payload, 0, m.payloadLength);
        } else {
            m.payloadLength = 0;
        }
        return m;
    }

    public void setPayload(byte[] payload) {
        if (payload == null) {
            payloadLength = 0;
            this.payload = null;
        } else {
            payloadLength = payload.length;
            this.payload = payload;
        }
    }

    @Override
    public String toString() {
        return "from:" + address.toString() + ":" + port + "\n" +
                "operation:" + operation + "\n" +
                "param1:" + param1 + "\n" +
                "param2:" + param2 + "\n";
    }
}

package com.almefen.baidu;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Enumeration;

public class VoiceRemote {

    /**
     * Names sent after "control:"; the text is parsed with Key2.valueOf, so it must match a
     * constant exactly, e.g. "control:Left".
     */
    public enum Key2 {Center, Left, Right, Up, Down, Back, Home, Menu}
    /**
     * Filled once in the static block; keyTask looks up the key code to inject here.
     */
    private static EnumMap<Key2, Integer> keyCodes = new EnumMap<Key2, Integer>(Key2.class);

    static {
        keyCodes.put(Key2.Center, KeyEvent.KEYCODE_DPAD_CENTER);
        keyCodes.put(Key2.Left, KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.put(Key2.Right, KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.put(Key2.Up, KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.put(Key2.Down, KeyEvent.KEYCODE_DPAD_DOWN);
        keyCodes.put(Key2.Back, KeyEvent.KEYCODE_BACK);
        keyCodes.put(Key2.Home, KeyEvent.KEYCODE_HOME);
        keyCodes.put(Key2.Menu, KeyEvent.KEYCODE_MENU);

        // Each receive loop blocks on its socket, so each needs its own looper thread, and writes
        // get separate threads too; the handlers are built in the class initializer so they exist
        // before the constructor posts the receive tasks.
        HandlerThread scanReadThread = new HandlerThread("voice_scan_read");
        HandlerThread scanWriteThread = new HandlerThread("voice_scan_write");
        HandlerThread readThread = new HandlerThread("voice_read");
        HandlerThread writeThread = new HandlerThread("voice_write");
        HandlerThread controlThread = new HandlerThread("voice_control");

        scanReadThread.start();
        scanWriteThread.start();
        readThread.start();
        writeThread.start();
        controlThread.start();

        scanReadHandler = new Handler(scanReadThread.getLooper());
        scanWriteHandler = new Handler(scanWriteThread.getLooper());
        readHandler = new Handler(readThread.getLooper());
        writeHandler = new Handler(writeThread.getLooper());
        controlHandler = new Handler(controlThread.getLooper());
    }

    /**
     * These have no initializers, so the values assigned in the static block above are kept.
     */
    private static Handler scanReadHandler;
    private static Handler scanWriteHandler;
    private static Handler readHandler;
    private static Handler writeHandler;
    private static Handler controlHandler;

    /**
     * Both receive loops check this on every pass and stop once it is true, at the latest after
     * the current 3-second receive timeout.
     */
    private boolean released;
    
    private static VoiceRemote instance = null;

    /**
     * The first call binds multicast port 31110 and unicast port 31111 and starts both receive
     * loops.
     */
    public static VoiceRemote getInstance() {
        if (instance == null) {
            synchronized (VoiceRemote.class) {
                if (instance == null) {
                    instance = new VoiceRemote(31110);
                }
            }
        }
        return instance;
    }

    // keeps track of addresses
    private InetAddress groupAddress = null;
    /**
     * The only target of sendUnicast, which drops every datagram while this is null; a master sets
     * it from the IP in an incoming "connect:<ip>".
     */
    private InetAddress remoteAddress = null;

    // sockets used for all communication
    private MulticastSocket multicastSocket;
    private DatagramSocket unicastSocket;

    // used to inject key events
    private Instrumentation instrumentation;

    private ConnectionListener connectionListener;
    private VoiceCallback voiceCallback;

    /**
     * True on the device that answers scans and echoes heartbeats; false on the device that scans,
     * retries connect and sends heartbeats.
     */
    private boolean masterMode;

    /**
     * Each socket reuses one fixed buffer, so a datagram over 2048 bytes is cut short and each
     * received array is overwritten by the next receive.
     */
    private static int bufferSize = 2048;
    byte[] multicastBuffer = new byte[bufferSize];

    byte[] unicastBuffer = new byte[bufferSize];
    DatagramPacket multicastPacket = new DatagramPacket(multicastBuffer, multicastBuffer.length);
    DatagramPacket unicastPacket = new DatagramPacket(unicastBuffer, unicastBuffer.length);

    /**
     * The 3-second timeouts make each blocking receive return often enough for the loops to
     * re-check released. An IOException leaves later steps undone, e.g. a failure to bind 31111
     * means no receive tasks and no instrumentation.
     */
    private VoiceRemote(int port) {
        try {
            multicastSocket = new MulticastSocket(port);
            multicastSocket.setSoTimeout(3000);
            groupAddress = InetAddress.getByName("230.0.0.1");

            unicastSocket = new DatagramSocket(31111);
            unicastSocket.setSoTimeout(3000);

            scanReadHandler.post(multicastReceiveTask);
            readHandler.post(unicastReceiveTask);

            instrumentation = new Instrumentation();

            // The MulticastSocket argument means "disable", so true asks the system not to echo
            // this device's own scans back to it.
            multicastSocket.joinGroup(groupAddress);
            multicastSocket.setLoopbackMode(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setMasterMode(boolean masterMode) {
        this.masterMode = masterMode;
    }

    /**
     * Removing first keeps repeated calls from stacking several scan loops; the msgScan case then
     * resends every 5 seconds until stopScan.
     */
    public void startScan() {
        protocolHandler.removeMessages(msgScan);
        protocolHandler.sendEmptyMessage(msgScan);
    }

    /**
     * Also called when "connect:" arrives, which ends the broadcast loop.
     */
    public void stopScan() {
        protocolHandler.removeMessages(msgScan);
        protocolHandler.removeMessages(msgScanRepeat);
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setVoiceCallback(VoiceCallback callback) {
        this.voiceCallback = callback;
    }

    /**
     * A lookup failure only prints the trace, and the previous address stays in use.
     */
    public void setRemoteHost(String host) {
        try {
            remoteAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    // waits for multicast datagrams
    private Runnable multicastReceiveTask = new Runnable() {
        @Override
        public void run() {
            while (!released) {
                try {
                    byte[] buf = receiveMulticast();
                    String msg = new String(buf, 0, multicastPacket.getLength());
                    if (msg == null) {
                        continue;
                    }

                    // Until a listener is set, everything is dropped, including scans a master
                    // would answer.
                    if (connectionListener == null) {
                        continue;
                    }
                    if (msg.startsWith("scan:")) {
                        if (masterMode) {
                            sendMulticast(("scanReply:" + getLocalIp() + "|" + getDeviceName()).getBytes());
                        }
                    } else if (msg.startsWith("scanReply:")) {
                        msg = msg.substring("scanReply:".length());
                        String[] tips = msg.split("\\|");
                        connectionListener.onDeviceFound(tips[0], tips[1]);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Codes for protocolHandler; removing a code cancels that pending step.
     */
    private final int msgHeartbeat = 1;
    private final int msgHeartbeatTimeout = 2;
    private final int msgConnect = 3;
    private final int msgScan = 4;
    private final int msgScanRepeat = 5;
    private final int msgCancelConnect = 6;
    private final int msgReset = 7;

    /**
     * A Handler made without a looper binds to the thread that first calls getInstance, and that
     * thread must have a Looper; every protocol state change runs there, in order.
     */
    private Handler protocolHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The client sends "[" every 2 seconds. The 10-second timeout is armed only when
                // none is pending, so each "]" reply, which removes it, lets the next heartbeat
                // re-arm it from scratch.
                case msgHeartbeat:
                    sendUnicast("[".getBytes());

                    removeMessages(msgHeartbeat);
                    removeMessages(msgConnect);

                    sendEmptyMessageDelayed(msgHeartbeat, 2000);

                    if (!hasMessages(msgHeartbeatTimeout)) {
                        sendEmptyMessageDelayed(msgHeartbeatTimeout, 10000);
                    }
                    break;
                // Ten seconds without a heartbeat or a reply reports a disconnect. A client starts
                // scanning and connect attempts again, while a master only waits for the peer to
                // come back.
                case msgHeartbeatTimeout:
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(0);
                    }
                    removeMessages(msgHeartbeat);
                    if (!masterMode) {
                        startScan();
                        sendEmptyMessage(msgConnect);
                    }
                    break;
                // Resends "connect:<ip>" to remoteAddress every second until a "]" or "connect:"
                // reply, or a heartbeat, removes it.
                case msgConnect:
                    sendUnicast(("connect:" + getLocalIp()).getBytes());
                    sendEmptyMessageDelayed(msgConnect, 1000);
                    break;
                case msgScan:
                    sendMulticast(("scan:" + getLocalIp()).getBytes());
                    sendEmptyMessageDelayed(msgScan, 5000);
                    break;
                // Sends one scan, then after 1 second hands over to the 5-second msgScan loop.
                case msgScanRepeat:
                    sendMulticast(("scan:" + getLocalIp()).getBytes());
                    sendEmptyMessageDelayed(msgScan, 1000);
                    break;
                case msgCancelConnect:
                    removeMessages(msgConnect);
                    break;
            }
        }
    };

    /**
     * Holds the command string set just before the task is posted.
     */
    private abstract static class ControlTask implements Runnable {
        public String command = "";

        public void setCommand(String command) {
            this.command = command;
        }
    }

    /**
     * Runs on the control thread because sendKeyDownUpSync waits until the event is handled. An
     * unknown name makes valueOf throw IllegalArgumentException, which is caught, so no key is
     * injected and no callback runs.
     */
    private ControlTask keyTask = new ControlTask() {
        @Override
        public void run() {
            try {
                instrumentation.sendKeyDownUpSync(keyCodes.get(Key2.valueOf(command)));
                connectionListener.onKeyEvent(Key2.valueOf(command));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    };

    // waits for unicast data
    private Runnable unicastReceiveTask = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void run() {
            while (!released) {
                try {
                    byte[] buf = receiveUnicast();
                    // Decodes only the received length, because the buffer still holds older bytes
                    // past it.
                    String msg = new String(buf, 0, unicastPacket.getLength(), Charset.forName("UTF-8"));
                    Log.d("ControlOperate", "single read-->" + msg);

                    if ("exit".equals(msg)) {
                        continue;
                    }
                    if (connectionListener == null) {
                        continue;
                    }

                    // A master replies "]" to the sender and restarts its own 10-second timeout,
                    // so it reports a disconnect after 10 seconds without heartbeats.
                    if (masterMode && msg.startsWith("[")) {
                        sendUnicastTo("]".getBytes(), unicastPacket.getAddress());
                        protocolHandler.removeMessages(msgConnect);
                        protocolHandler.removeMessages(msgHeartbeatTimeout);
                        protocolHandler.sendEmptyMessageDelayed(msgHeartbeatTimeout, 10000);
                    } else if (msg.startsWith("]")) {
                        protocolHandler.removeMessages(msgHeartbeatTimeout);
                        protocolHandler.removeMessages(msgConnect);
                    } else if (msg.startsWith("connect:")) {
                        connectionListener.onConnected(0);
                        stopScan();
                        if (masterMode) {
                            setRemoteHost(msg.substring("connect:".length()));
                            protocolHandler.sendEmptyMessageDelayed(msgHeartbeatTimeout, 10000);
                            sendUnicastTo("connect:".getBytes(), unicastPacket.getAddress());
                        } else {
                            protocolHandler.removeMessages(msgConnect);
                            protocolHandler.removeMessages(msgHeartbeat);
                            protocolHandler.sendEmptyMessage(msgHeartbeat);
                        }
                    } else if (msg.startsWith("control:")) {
                        // A key still inside its 50 ms delay is replaced, so a quick burst of
                        // "control:" messages injects only the last key.
                        msg = msg.substring("control:".length());
                        protocolHandler.removeMessages(msgReset);
                        controlHandler.removeCallbacks(keyTask);
                        keyTask.setCommand(msg);
                        controlHandler.postDelayed(keyTask, 50);
                    } else {
                        if (voiceCallback != null) {
                            // The voiceLevel and error payloads are parsed as integers; a
                            // non-numeric payload throws NumberFormatException, the loop's catch
                            // swallows it, and no callback runs.
                            if (msg.startsWith("start:")) {
                                voiceCallback.onStart();
                            } else if (msg.startsWith("voiceLevel:")) {
                                msg = msg.substring("voiceLevel:".length());
                                voiceCallback.onVoiceLevel(Integer.parseInt(msg));
                            } else if (msg.startsWith("result:")) {
                                msg = msg.substring("result:".length());
                                voiceCallback.onResult(msg);
                            } else if (msg.startsWith("error:")) {
                                msg = msg.substring("error:".length());
                                voiceCallback.onError(Integer.parseInt(msg));
                            } else if (msg.startsWith("cancel:")) {
                                voiceCallback.onCancel();
                            } else {
                                // Passes the shared receive buffer, which stays valid only until
                                // the next receive.
                                connectionListener.onDataReceived(buf, unicastPacket.getLength());
                            }
                        } else {
                            connectionListener.onDataReceived(buf, unicastPacket.getLength());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Returns the packet's backing array, not a copy; callers must take the length from
     * multicastPacket.getLength.
     */
    private byte[] receiveMulticast() throws IOException {
        multicastSocket.receive(multicastPacket);
        return multicastPacket.getData();
    }

    /**
     * Always sends to group port 31110, the port every instance listens on, from the scan write
     * thread, so the protocol thread and the receive loop never block here.
     */
    private void sendMulticast(final byte[] buf) {
        if (multicastSocket == null) {
            return;
        }
        scanWriteHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    multicastSocket.send(new DatagramPacket(buf, buf.length, groupAddress, 31110));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public byte[] receiveUnicast() throws IOException {
        unicastSocket.receive(unicastPacket);
        return unicastPacket.getData();
    }

    /**
     * Unlike sendUnicastTo, this always targets remoteAddress and does nothing until it is set.
     */
    public void sendUnicast(final byte[] buf) {
        if (remoteAddress != null && unicastSocket != null) {
            writeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        unicastSocket.send(new DatagramPacket(buf, buf.length, remoteAddress, 31111));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replies go to the address the receive loop passes in, so a master can answer a peer before
     * or without setRemoteHost.
     */
    public void sendUnicastTo(final byte[] buf, final InetAddress address) {
        if (address != null && unicastSocket != null) {
            writeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        unicastSocket.send(new DatagramPacket(buf, buf.length, address, 31111));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sent as the second field of scan replies.
     */
    private String getDeviceName() {
        return android.os.Build.BRAND + " " + android.os.Build.PRODUCT;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, so with several
     * networks the choice depends on that order. With none, or on an exception, it returns "", and
     * messages such as "connect:" then carry no address.
     */
    public static final String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf
                        .getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}

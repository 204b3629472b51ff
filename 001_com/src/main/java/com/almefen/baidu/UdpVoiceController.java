package com.almefen.baidu;

import android.app.Instrumentation;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.EnumMap;
import java.util.Enumeration;

public class UdpVoiceController {
    static final int MSG_SCAN_READ = 1;
    static final int MSG_CONNECT = 2;
    static final int MSG_ALIVE = 3;
    static final int MSG_SCAN = 4;
    static final int MSG_HEARTBEAT = 5;
    static final int MSG_STOP = 6;
    static final int MSG_CLEAR = 7;
    /** System property: the one address both UDP ports bind to (unset: all interfaces and group 230.0.0.1). */
    public static final String HOST_PROPERTY = "voice.udp.host";
    /** System properties: the ports the TV listens on (unset: 31110 for the scan, 31111 for the session). */
    public static final String SCAN_PORT_PROPERTY = "voice.udp.scanPort";
    public static final String PORT_PROPERTY = "voice.udp.port";

    private UdpVoiceController() {
        this.handler = new ControlHandler(this);
        this.keyTask = new KeyEventTask(this);
        this.receiveBuffer = new byte[BUFFER_SIZE];
        this.sendBuffer = new byte[BUFFER_SIZE];
        this.receivePacket = new DatagramPacket(this.receiveBuffer, this.receiveBuffer.length);
        this.sendPacket = new DatagramPacket(this.sendBuffer, this.sendBuffer.length);
        this.scanRunnable = new ScanReceiveTask(this);
        this.readRunnable = new ControlReceiveTask(this);

        try {
            // A set host (HOST_PROPERTY, e.g. 127.0.0.1) binds both ports there and stands in for the
            // multicast group, which is then not joined; by default the ports take every interface.
            String host = System.getProperty(HOST_PROPERTY);
            // The listening ports: SCAN_PORT_PROPERTY and PORT_PROPERTY replace them (0: any free port).
            int scanPort = Integer.getInteger(SCAN_PORT_PROPERTY, 31110);
            int port = Integer.getInteger(PORT_PROPERTY, 31111);
            this.multicastSocket = host == null ? new MulticastSocket(scanPort) : new MulticastSocket(new InetSocketAddress(host, scanPort));
            this.multicastSocket.setSoTimeout(3000);
            this.multicastAddress = InetAddress.getByName(host == null ? "230.0.0.1" : host);
            this.unicastSocket = host == null ? new DatagramSocket(port) : new DatagramSocket(new InetSocketAddress(host, port));
            this.unicastSocket.setSoTimeout(3000);
            scanReadHandler.post(this.scanRunnable);
            readHandler.post(this.readRunnable);
            this.instrumentation = new Instrumentation();
            if (host == null) {
                this.multicastSocket.joinGroup(this.multicastAddress);
            }
            this.multicastSocket.setLoopbackMode(true);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            if (this.multicastSocket != null) {
                this.multicastSocket.close();
            }
            if (this.unicastSocket != null) {
                this.unicastSocket.close();
            }
            // Every screen opens this controller: without its ports the remote stays off (the
            // receive loops end) but the screen still opens.
            this.stopped = true;
        }

    }

    public static UdpVoiceController getInstance() {
        if(instance == null) {
            synchronized(UdpVoiceController.class) {
                if(instance == null) {
                    instance = new UdpVoiceController();
                }
            }
        }

        return instance;
    }

    boolean connected;
    private Runnable scanRunnable;
    private Runnable readRunnable;
    MulticastSocket multicastSocket;
    DatagramSocket unicastSocket;
    InetAddress multicastAddress;
    InetAddress remoteAddress;
    VoiceListener listener;
    Instrumentation instrumentation;
    Handler handler;
    CommandTask keyTask;
    byte[] receiveBuffer;
    byte[] sendBuffer;
    DatagramPacket receivePacket;
    DatagramPacket sendPacket;
    VoiceCallback callback;
    boolean stopped;
    private static Handler scanReadHandler;
    static Handler scanWriteHandler;
    private static Handler readHandler;
    private static Handler writeHandler;
    static Handler controlHandler;
    static EnumMap<KeyName, Integer> KEY_CODES;
    private static UdpVoiceController instance;
    private static int BUFFER_SIZE = 2048;

    public final void markConnected() {
        this.connected = true;
    }

    public final void startScan() {
        this.handler.removeMessages(MSG_SCAN);
        this.handler.sendEmptyMessage(MSG_SCAN);
    }

    public final void stopScan() {
        this.handler.removeMessages(MSG_SCAN);
        this.handler.removeMessages(MSG_HEARTBEAT);
    }

    public final void setListener(VoiceListener listener) {
        this.listener = listener;
    }

    public final void setCallback(VoiceCallback callback) {
        this.callback = callback;
    }

    public final void setRemoteHost(String host) {
        try {
            this.remoteAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public final byte[] receiveUnicast() throws IOException {
        this.unicastSocket.receive(this.sendPacket);
        return this.sendPacket.getData();
    }

    public final void sendToRemote(byte[] payload) {
        if(this.remoteAddress != null) {
            writeHandler.post(new UnicastSendTask(this, payload));
        }

    }

    public final void sendToAddress(byte[] payload, InetAddress address) {
        if(address != null) {
            writeHandler.post(new AddressedSendTask(this, payload, address));
        }

    }

    public static final String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            while(en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();

                while(enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return "";
    }

    static {
        KEY_CODES = new EnumMap(KeyName.class);
        KEY_CODES.put(KeyName.Center, Integer.valueOf(23));
        KEY_CODES.put(KeyName.Left, Integer.valueOf(21));
        KEY_CODES.put(KeyName.Right, Integer.valueOf(22));
        KEY_CODES.put(KeyName.Up, Integer.valueOf(19));
        KEY_CODES.put(KeyName.Down, Integer.valueOf(20));
        KEY_CODES.put(KeyName.Back, Integer.valueOf(4));
        KEY_CODES.put(KeyName.Home, Integer.valueOf(3));
        KEY_CODES.put(KeyName.Menu, Integer.valueOf(82));
        HandlerThread threadScanRead = new HandlerThread("voice_scan_read");
        HandlerThread threadScanWrite = new HandlerThread("voice_scan_write");
        HandlerThread threadRead = new HandlerThread("voice_read");
        HandlerThread threadWrite = new HandlerThread("voice_write");
        HandlerThread threadControl = new HandlerThread("voice_control");
        threadScanRead.start();
        threadScanWrite.start();
        threadRead.start();
        threadWrite.start();
        threadControl.start();
        scanReadHandler = new Handler(threadScanRead.getLooper());
        scanWriteHandler = new Handler(threadScanWrite.getLooper());
        readHandler = new Handler(threadRead.getLooper());
        writeHandler = new Handler(threadWrite.getLooper());
        controlHandler = new Handler(threadControl.getLooper());
    }

    abstract static class CommandTask implements Runnable {
        public String command;

        CommandTask() {
            this.command = "";
        }
    }

    public static enum KeyName {
        Center,
        Left,
        Right,
        Up,
        Down,
        Back,
        Home,
        Menu;

    }
}

/*
 * Runs a UDP remote-control link between a client device and a server device on the same network.
 * Discovery uses multicast: the client repeatedly multicasts "scan:" with its IPv4 address, and a
 * server answers with its address and device name, which reaches the listener. After connect(),
 * traffic uses a unicast socket: the client repeats "connect:" until the server echoes it, then
 * sends heartbeats that the server answers, and 10 s of silence reports a disconnect. Incoming
 * control messages are replayed as key presses, and voice messages go to OnTalkListener. Blocking
 * reads run on their own HandlerThreads, while all retry and timeout timers are messages on
 * mHandler.
 */
package com.almefen.baidu;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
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

public class ControlOperate {

	private static final String TAG = ControlOperate.class.getSimpleName();

	/**
	 * Created lazily; release() clears it, so the next getInstance() opens fresh sockets and
	 * restarts the read loops.
	 */
	private static ControlOperate instance;

	private MulticastSocket mMulticastSocket;

	private DatagramSocket mSingleSocket;

	/**
	 * Set only by release(); closing the sockets there makes a pending receive throw, so each read
	 * loop reaches this check and ends.
	 */
	private boolean exit;

	/**
	 * The multicast socket binds this port and scans are sent to it, so every peer must use the
	 * same value.
	 */
	public static final int BROADCAST_PORT = 31110;

	/**
	 * Both sides bind this port, and every unicast write targets it.
	 */
	public static final int SINGLE_PORT = 31111;

	// 多播地址
	private static final String BROADCAST_IP = "230.0.0.1";

	// 组播地址
	private InetAddress broadcastAddress = null;

	/**
	 * Current peer; while null, write(byte[]) drops its data, so timers keep running but send
	 * nothing.
	 */
	private InetAddress singleAddress = null;

	/**
	 * Codes handled by mCallback; most reschedule themselves, and removeMessages on a code cancels
	 * that timer.
	 */
	private final int MSG_HEART_BEAT = 1;

	private final int MSG_HEART_TIMEOUT = 2;

	/** 尝试连接 */
	private final int MSG_CONNECT = 3;

	/** 查找的广播 */
	private final int MSG_SCAN = 4;

	private final int MSG_FAST_SCAN = 5;

	private final int MSG_DISCONNECT = 6;

	private final int MSG_CONTROL = 7;

	private Handler mHandler;

	/**
	 * Static, so one set of threads serves every instance, and release() only clears their queues;
	 * each read handler is occupied by one endless loop.
	 */
	private static Handler mScanReadTask;
	private static Handler mScanWriteTask;
	private static Handler mReadTask;
	private static Handler mWriteTask;
	private static Handler mControlTask;
	static {
		HandlerThread mScanRead = new HandlerThread("voice_scan_read");
		HandlerThread mScanWrite = new HandlerThread("voice_scan_write");
		HandlerThread mRunR = new HandlerThread("voice_read");
		HandlerThread mRunW = new HandlerThread("voice_write");
		HandlerThread mControlTHread = new HandlerThread("voice_control");
		mScanRead.start();
		mScanWrite.start();
		mRunR.start();
		mRunW.start();
		mControlTHread.start();
		mScanReadTask = new Handler(mScanRead.getLooper());
		mScanWriteTask = new Handler(mScanWrite.getLooper());
		mReadTask = new Handler(mRunR.getLooper());
		mWriteTask = new Handler(mRunW.getLooper());
		mControlTask = new Handler(mControlTHread.getLooper());
	}

	/** 发送的心跳包数据 */
	public static final String HEAD_HEART_BEAT = "[";

	/** 响应的心跳包数据 */
	public static final String HEAD_HEART_BEAT_REPLY = "]";

	/**
	 * Every datagram is text that starts with one of these prefixes followed by a payload, e.g.
	 * "connect:" followed by the sender's IPv4 address.
	 */
	public static final String HEAD_CONNECT = "connect:";

	public static final String HEAD_CONTROL = "control:";

	public static final String HEAD_SEARCH = "search:";

	public static final String HEAD_SCAN = "scan:";

	public static final String HEAD_SCAN_REPLY = "scanReply:";

	public static final String HEAD_START = "start:";

	public static final String HEAD_ERROR = "error:";

	public static final String HEAD_RESULT = "result:";

	public static final String HEAD_VOICE_LEVEL = "voiceLevel:";

	public static final String HEAD_CANCEL = "cancel:";

	/** 心跳包间隔 */
	public static final int DURATION_HEART = 2000;

	/** 心跳包超时时长 */
	public static final int DURATION_HEART_TIMEOUT = 10000;

	/** 尝试连接的间隔时长 */
	public static final int DURATION_CONNECT = 1000;

	/** 广播连接的间隔时长 */
	public static final int DURATION_SCAN = 5000;

	/** 快速广播连接间隔时长 */
	public static final int DURATION_FAST_SCAN = 1000;

	/** 手动断开连接的时长,目前暂无用 */
	public static final int DURATION_DISCONNECT = 3000;

	/**
	 * Sent by enum name after "control:" and parsed back with valueOf, so both sides need
	 * identical constant names.
	 */
	public static enum ControlKey {
		Center, Left, Right, Up, Down, Back, Home, Menu
	};

	/**
	 * Filled by the static block at the end of the class.
	 */
	private static EnumMap<ControlKey, Integer> keyMap = new EnumMap<ControlKey, Integer>(
			ControlKey.class);

	private Instrumentation mInstrumentation;

	private ControlListener mIControlListener;

	private OnTalkListener mOnTalkListener;

	/**
	 * Server answers scans, connects and heartbeats; a client drives scanning, connect retries and
	 * heartbeats.
	 */
	private boolean isServer;

	/**
	 * mHandler binds to the calling thread's Looper, so the first getInstance() must come from a
	 * thread that has one. An IOException skips every later step, leaving the loops unstarted or
	 * the group unjoined.
	 */
	private ControlOperate(int port) {
		mHandler = new Handler(mCallback);
		try {
			mMulticastSocket = new MulticastSocket(port);
			mMulticastSocket.setSoTimeout(3000);// 设置超时时间
			broadcastAddress = InetAddress.getByName(BROADCAST_IP);
			mSingleSocket = new DatagramSocket(SINGLE_PORT);
			mSingleSocket.setSoTimeout(3000);
			mScanReadTask.post(scanReadRunnable);
			mReadTask.post(readRunnable);
			mInstrumentation = new Instrumentation();
			// MulticastSocket设置加入组播组
			mMulticastSocket.joinGroup(broadcastAddress);
			// Passing true asks the system not to loop this device's own multicasts back to it.
			mMulticastSocket.setLoopbackMode(true);
		} catch (IOException exp) {
			exp.printStackTrace();
		}

	}

	/**
	 * The port sets only the multicast socket; the unicast socket always binds SINGLE_PORT.
	 */
	public static ControlOperate getInstance() {
		if (instance == null) {
			synchronized (ControlOperate.class) {
				if (instance == null)
					instance = new ControlOperate(BROADCAST_PORT);
			}
		}
		return instance;
	}

	/**
	 * Restores group membership after a network change; failures are only printed.
	 */
	public void resetNetwork() {
		try {
			mMulticastSocket.joinGroup(broadcastAddress);
			mMulticastSocket.setLoopbackMode(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setIsSerVer(boolean is) {
		isServer = is;
	}

	/** 启动扫描 */
	public void startScanner() {
		// Removing first keeps a single pending scan timer however often this is called.
		mHandler.removeMessages(MSG_SCAN);
		mHandler.sendEmptyMessage(MSG_SCAN);
	}

	/**
	 * Sends one scan now and schedules the normal MSG_SCAN 1 s later, after which scans repeat
	 * every 5 s.
	 */
	public void fastScan() {
		mHandler.removeMessages(MSG_FAST_SCAN);
		mHandler.sendEmptyMessage(MSG_FAST_SCAN);
	}

	public void stopScan() {
		mHandler.removeMessages(MSG_SCAN);
		mHandler.removeMessages(MSG_FAST_SCAN);
	}

	/**
	 * If the name cannot be resolved, the previous address stays and connect retries go there.
	 */
	public void connect(String ip) {
		setSingleAddress(ip);
		mHandler.removeMessages(MSG_CONNECT);
		mHandler.sendEmptyMessage(MSG_CONNECT);
	}

	/**
	 * Clears only the address; queued heartbeat or timeout messages still run and may report
	 * onDisconnect again.
	 */
	public void disConnect() {
		singleAddress = null;
		if (mIControlListener != null)
			mIControlListener.onDisconnect(0);
	}

	/**
	 * No prefix is added, so unless the text happens to start with one, the peer passes it to
	 * onReceivedData.
	 */
	public void sendCustomDataToServer(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			write(msg.getBytes());
		}
	}

	/**
	 * Left, for example, is sent as "control:Left".
	 */
	public void doControl(ControlKey event) {
		write((HEAD_CONTROL + event).getBytes());
	}

	public void setIControlListener(ControlListener listener) {
		this.mIControlListener = listener;
	}

	public ControlListener getIControlListener() {
		return mIControlListener;
	}

	public void setOnTalkListener(OnTalkListener listener) {
		this.mOnTalkListener = listener;
	}

	public void setSingleAddress(String ip) {
		try {
			singleAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public String getSingleAddrss() {
		return singleAddress == null ? "" : singleAddress.getHostAddress();
	}

	/**
	 * A single instance is reposted with new content, so only the latest key is kept.
	 */
	private abstract static class ControlRunnable implements Runnable {
		public String content = "";

		public void setControl(String ct) {
			content = ct;
		}
	}

	/**
	 * Buffers are reused for every datagram; getData returns the whole array, so only the packet
	 * length marks valid bytes.
	 */
	private static int LEN = 2048;
	// 接收数据的缓冲区
	byte buf[] = new byte[LEN];

	byte singleBuff[] = new byte[LEN];

	DatagramPacket mMultiPacket = new DatagramPacket(buf, buf.length);
	DatagramPacket mSinglePacket = new DatagramPacket(singleBuff,
			singleBuff.length);

	/**
	 * Each receive times out after 3 s; the exception is swallowed and exit is rechecked. A server
	 * answers "scan:" with "scanReply:" + ip + "|" + brand and product, which every listener
	 * splits and reports.
	 */
	private Runnable scanReadRunnable = new Runnable() {

		@Override
		public void run() {
			while (!exit) {
				try {
					byte[] receive = scanRead();
					String rt = new String(receive, 0, mMultiPacket.getLength());
					if (rt != null && mIControlListener != null) {
						if (rt.startsWith(HEAD_SCAN)) {
							if (isServer) {
								scanWrite((HEAD_SCAN_REPLY + getLocalIp()
										+ "|" + getDevicesName()).getBytes());
							}
						} else if (rt.startsWith(HEAD_SCAN_REPLY)) {
							// scanReply
							String content = rt.substring(HEAD_SCAN_REPLY
									.length());
							String[] results = content.split("\\|");
							mIControlListener.onScannerResult(results[0],
									results[1]);
						}
					}
				} catch (Exception exp) {
				}
			}
		}
	};

	/**
	 * Decodes each datagram as UTF-8 and dispatches on its prefix; any exception, such as a
	 * non-numeric level, drops just that message.
	 */
	private Runnable readRunnable = new Runnable() {

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void run() {
			ControlRunnable mControlRunnable2;
			while (!exit) {
				try {
					byte[] receive2 = read();
					String rt = new String(receive2, 0,
							mSinglePacket.getLength(), Charset.forName("UTF-8"));
					Log.d(TAG, "single read-->" + rt);
					// 收到exit命令时忽略
					if ("exit".equals(rt))
						continue;
					if (mIControlListener != null) {
						// Server replies "]" to the sender and pushes its own timeout 10 s further
						// out.
						if (isServer && rt.startsWith(HEAD_HEART_BEAT)) {
							write(HEAD_HEART_BEAT_REPLY.getBytes(),
									mSinglePacket.getAddress());
							mHandler.removeMessages(MSG_CONNECT);
							mHandler.removeMessages(MSG_HEART_TIMEOUT);
							mHandler.sendEmptyMessageDelayed(MSG_HEART_TIMEOUT,
									DURATION_HEART_TIMEOUT);// 服务端心跳包的反馈
						} else if (rt.startsWith(HEAD_HEART_BEAT_REPLY)) {
							// Each reply cancels the client's timeout; the next beat arms a new
							// one, so a disconnect needs 10 s without replies, about five missed
							// beats.
							mHandler.removeMessages(MSG_HEART_TIMEOUT);
							mHandler.removeMessages(MSG_CONNECT);// 移除连接信息
						} else if (rt.startsWith(HEAD_CONNECT)) {
							// Server stores the payload as its peer and echoes "connect:"; the
							// client, on the echo, stops retrying and starts heartbeats.
							mIControlListener.onConnectResult(0);
							stopScan();
							if (isServer) {
								setSingleAddress(rt.substring(HEAD_CONNECT
										.length()));
								mHandler.sendEmptyMessageDelayed(
										MSG_HEART_TIMEOUT,
										DURATION_HEART_TIMEOUT);
								write(HEAD_CONNECT.getBytes(),
										mSinglePacket.getAddress());
							} else {
								mHandler.removeMessages(MSG_CONNECT);// 客户端收到连接命令之后,将尝试连接的message 删除
								mHandler.removeMessages(MSG_HEART_BEAT);
								mHandler.sendEmptyMessage(MSG_HEART_BEAT);
							}
						} else if (rt.startsWith(HEAD_CONTROL)) {
							// Reposting the shared runnable after 50 ms means commands closer than
							// that collapse into the last one.
							String content = rt.substring(HEAD_CONTROL
									.length());
							mHandler.removeMessages(MSG_CONTROL);
							mControlTask.removeCallbacks(mControlRunnable);
							mControlRunnable2 = mControlRunnable;
							mControlRunnable2.setControl(content);
							// 添加操作50ms的间隔
							mControlTask.postDelayed(mControlRunnable, 50);
						} else if (mOnTalkListener != null) {
							// Voice prefixes are checked only while a talk listener is set;
							// otherwise the bytes go to onReceivedData.
							if (rt.startsWith(HEAD_START)) {
								mOnTalkListener.onTalkStart();
							} else if (rt.startsWith(HEAD_VOICE_LEVEL)) {
								String content = rt.substring(HEAD_VOICE_LEVEL
										.length());
								mOnTalkListener.onVolumeUpdate(Integer
										.parseInt(content));
							} else if (rt.startsWith(HEAD_RESULT)) {
								String content = rt
										.substring(HEAD_RESULT.length());
								mOnTalkListener.onTalkResult(content);
							} else if (rt.startsWith(HEAD_ERROR)) {
								String content = rt.substring(HEAD_ERROR
										.length());
								mOnTalkListener.onTalkError(Integer
										.parseInt(content));
							} else if (rt.startsWith(HEAD_CANCEL)) {
								mOnTalkListener.onTalkCancel();
							} else {
								mIControlListener.onReceivedData(receive2,
										mSinglePacket.getLength());
							}
						} else {
							mIControlListener.onReceivedData(receive2,
									mSinglePacket.getLength());
						}
					}
				} catch (Exception exp) {
				}
			}
		}
	};

	/**
	 * Sends on voice_scan_write to the group on BROADCAST_PORT, so callers never block.
	 */
	private void scanWrite(final byte[] data) {
		if (mMulticastSocket == null)
			return;
		mScanWriteTask.post(new Runnable() {

			@Override
			public void run() {
				try {
					// 创建发送类型的数据报
					DatagramPacket sendPacket = new DatagramPacket(data,
							data.length, broadcastAddress, BROADCAST_PORT);
					// 通过组播套接字发送数据报
					mMulticastSocket.send(sendPacket);

				} catch (IOException exp) {
					exp.printStackTrace();
				}
			}
		});
	}

	/**
	 * Blocks up to 3 s, then throws a timeout.
	 */
	private byte[] scanRead() throws IOException {
		mMulticastSocket.receive(mMultiPacket);
		return mMultiPacket.getData();
	}

	/**
	 * The returned array is the shared buffer; only mSinglePacket.getLength() bytes belong to this
	 * datagram.
	 */
	public byte[] read() throws IOException {

		mSingleSocket.receive(mSinglePacket);
		return mSinglePacket.getData();

	}

	/**
	 * Sends run in order on voice_write; singleAddress is read when the task runs, not when it is
	 * posted.
	 */
	public void write(final byte[] data) {
		if (singleAddress != null && mSingleSocket != null) {
			mWriteTask.post(new Runnable() {

				@Override
				public void run() {
					try {
						mSingleSocket.send(new DatagramPacket(data,
								data.length, singleAddress, SINGLE_PORT));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Replies to a given sender without changing singleAddress.
	 */
	public void write(final byte[] data, final InetAddress inetAddress) {
		if (inetAddress != null && mSingleSocket != null) {
			mWriteTask.post(new Runnable() {

				@Override
				public void run() {
					try {
						mSingleSocket.send(new DatagramPacket(data,
								data.length, inetAddress, SINGLE_PORT));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Runs on the Looper of the thread that built the instance.
	 */
	private Handler.Callback mCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Every beat also stops connect retries and arms a 10 s timeout only if none is
			// pending.
			case MSG_HEART_BEAT:// 发送心跳包
				write(HEAD_HEART_BEAT.getBytes());
				mHandler.removeMessages(MSG_HEART_BEAT);
				mHandler.removeMessages(MSG_CONNECT);
				// 2秒后再发送一下心跳包
				mHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT,
						DURATION_HEART);
				if (!mHandler.hasMessages(MSG_HEART_TIMEOUT))
					mHandler.sendEmptyMessageDelayed(MSG_HEART_TIMEOUT,
							DURATION_HEART_TIMEOUT);// 心跳包超时,说明连接出着问题
				break;
			// Server just reports; a client also restarts scanning and connect retries to its last
			// address.
			case MSG_HEART_TIMEOUT:
				if (mIControlListener != null)
					mIControlListener.onDisconnect(0);
				mHandler.removeMessages(MSG_HEART_BEAT);
				if (!isServer) {// 客户端在连接中断之后,需要启动扫描
					startScanner();
					mHandler.sendEmptyMessage(MSG_CONNECT);// 重新尝试连接
				}
				break;
			// Repeats every 1 s until a "connect:" echo or a heartbeat removes it.
			case MSG_CONNECT:
				// 不停的向服务端发送自身的ip
				write((HEAD_CONNECT + getLocalIp()).getBytes());
				mHandler.sendEmptyMessageDelayed(MSG_CONNECT, DURATION_CONNECT);
				break;
			case MSG_SCAN:
				scanWrite((HEAD_SCAN + getLocalIp()).getBytes());
				mHandler.sendEmptyMessageDelayed(MSG_SCAN, DURATION_SCAN);
				break;
			case MSG_DISCONNECT:
				mHandler.removeMessages(MSG_CONNECT);// 主动中断连接
				break;
			case MSG_FAST_SCAN:
				scanWrite((HEAD_SCAN + getLocalIp()).getBytes());
				mHandler.sendEmptyMessageDelayed(MSG_SCAN,
						DURATION_FAST_SCAN);
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Runs on voice_control because sendKeyDownUpSync may not run on the main thread; an unknown
	 * name makes valueOf throw, which skips the key and the callback.
	 */
	private ControlRunnable mControlRunnable = new ControlRunnable() {

		@Override
		public void run() {
			try {
				mInstrumentation.sendKeyDownUpSync(keyMap
						.get(ControlKey.valueOf(content)));
				mIControlListener.onControl(ControlKey.valueOf(content));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
	};

	private String getDevicesName() {
		return android.os.Build.BRAND + " " + android.os.Build.PRODUCT;
	}

	/**
	 * Returns the first non-loopback IPv4 address in enumeration order, or "" if none exists or
	 * enumeration fails.
	 */
	public static final String getLocalIp() {
		try {

			Enumeration<NetworkInterface> ifaces = NetworkInterface
					.getNetworkInterfaces();

			while (ifaces.hasMoreElements()) {

				NetworkInterface iface = ifaces.nextElement();

				Enumeration<InetAddress> iaddresses = iface.getInetAddresses();

				while (iaddresses.hasMoreElements()) {

					InetAddress iaddress = iaddresses.nextElement();

					if (!iaddress.isLoopbackAddress()) {

						if (iaddress instanceof Inet4Address) {

							return iaddress.getHostAddress().toString();

						}

					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return "";
	}

	static {
		// Runs after keyMap's initializer, which appears earlier in the class.
		keyMap.put(ControlKey.Center, KeyEvent.KEYCODE_DPAD_CENTER);
		keyMap.put(ControlKey.Left, KeyEvent.KEYCODE_DPAD_LEFT);
		keyMap.put(ControlKey.Right, KeyEvent.KEYCODE_DPAD_RIGHT);
		keyMap.put(ControlKey.Up, KeyEvent.KEYCODE_DPAD_UP);
		keyMap.put(ControlKey.Down, KeyEvent.KEYCODE_DPAD_DOWN);
		keyMap.put(ControlKey.Back, KeyEvent.KEYCODE_BACK);
		keyMap.put(ControlKey.Home, KeyEvent.KEYCODE_HOME);
		keyMap.put(ControlKey.Menu, KeyEvent.KEYCODE_MENU);
	}

	/**
	 * Closing the sockets ends both read loops; the HandlerThreads stay alive for a later
	 * instance.
	 */
	public void release() {
		Log.e(TAG, "release");
		exit = true;
		if (mMulticastSocket != null)
			mMulticastSocket.close();
		if (mSingleSocket != null)
			mSingleSocket.close();
		instance = null;
		mScanReadTask.removeCallbacksAndMessages(null);
		mScanWriteTask.removeCallbacksAndMessages(null);
		mReadTask.removeCallbacksAndMessages(null);
		mWriteTask.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
	}

}

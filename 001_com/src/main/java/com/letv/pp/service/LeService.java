/*
 * Starts a native service from a single query-string style parameter list and keeps its handle,
 * start flag and port as static state for stop(). The static initializer does not catch a load
 * failure, so a missing utp_Native library makes the first use of the class throw.
 */
package com.letv.pp.service;

public class LeService {
	public static boolean isStart = false;// P2P是否成功启动
	public static long UtpPort = 16990l;// P2P端口号
	private static long ServiceHandle;
	static {
		System.loadLibrary("utp_Native");
	}

	private static native long accaGetServicePort(long serviceHandle);

	private static native String accaGetVersionString();

	private static native long accaStartServiceWithParams(String params);

	private static native long accaStopService(long serviceHandle);

	public static void start() {
		String str = "data_dir=/data/data/com.brivelia.live/app_datas" + "&port="
				+ UtpPort + "&http_port=" + UtpPort
				+ "&cache.max_size=30M&downloader.pre_download_size=10M&"
				+ "enable_keep_alive=off&pp.enable_upnp=on&"
				+ "downloader.urgent_slice_num=3&m3u8_target_duration=3&"
				+ "app_id=1000&enable_authorize=ON&enable_android_log=off";
		ServiceHandle = accaStartServiceWithParams(str);
		// A handle above zero is the only success signal. After it, UtpPort is replaced by the
		// port the service reports, and stop() later uses the stored handle.
		if (ServiceHandle > 0L) {
			accaGetServicePort(ServiceHandle);
			isStart = true;
			UtpPort = accaGetServicePort(ServiceHandle);
		}
	}

	public final static void stop() {
		if (isStart)
			accaStopService(ServiceHandle);
	}
}

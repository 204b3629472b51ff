/*
 * Loads the forcetv native library while the class initializes and, only if that worked, runs a
 * P2pStarter on App.executor so the native start happens off the caller's thread.
 */
package com.drarilin.android;

import net.elnerex.tool.App;

public class ForceTV {

	public static boolean p2pIsStart = false;// P2P是否成功启动
	public static int p2pProt = 9898;// P2P端口号
	public static native int start(int port, int buffer);

	public static native int stop();

	private static boolean libLoaded = false;

	static {
		try {
			System.loadLibrary("forcetv");
			libLoaded = true;
			System.out.println("Start Force Load loadLibrary daz");
		} catch (UnsatisfiedLinkError e) {
			System.out.println("Start Force Load loadLibrary error");
		}
	}

	public static void initForceClient() {
		System.out.println("start Force P2P initForceClient");
		// Without the library the native start method would throw, so the starter is never queued.
		if (!libLoaded) {
			return;
		}
		App.executor.execute(new P2pStarter());
	}

}

/*
 * Runs on a background thread and reads a netstat listing to its end. It then calls ForceTV.start
 * once with the shared port, unless ForceTV.p2pIsStart is already set, and sets that flag when the
 * native call reports success.
 */
package com.drarilin.android;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class P2pStarter implements Runnable {

	@Override
	public void run() {
		try {

			String line;
			// The system property "forcetv.netstat" can give the command another form ("netstat -n": no name lookups).
			BufferedReader input = new BufferedReader(new InputStreamReader(
					Runtime.getRuntime().exec(System.getProperty("forcetv.netstat", "netstat")).getInputStream()), 1024);
			// netstat 输出会被完整读完, 端口是否已被监听不影响启动
			while ((line = input.readLine()) != null) {
				if (line.contains("0.0.0.0:" + ForceTV.p2pProt)) {
					continue;
				}
			}
			if (ForceTV.p2pIsStart == false) {
				int result = ForceTV.start(
						ForceTV.p2pProt,
						20971520
						);
				// 参数:PROT,BUFFSIZE
				if (result < 1) {
					ForceTV.p2pIsStart = true;
					System.out.println("start Force P2P Prot "
							+ ForceTV.p2pProt + " " + "OK");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

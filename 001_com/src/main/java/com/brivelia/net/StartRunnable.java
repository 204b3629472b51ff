/*
 * When run, calls the callback's start method; getAsync posts it to the main thread when called
 * from another thread.
 */
package com.brivelia.net;

final class StartRunnable implements Runnable {

	final HttpManager manager;
	final RequestCallback callback;

	StartRunnable(HttpManager m, RequestCallback c){
		manager = m;
		callback = c;
	}

	@Override
	public void run() {
		callback.start();
	}
}

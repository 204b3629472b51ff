/*
 * When run, calls the adapter's failure callback, which is how failures are delivered on the main
 * thread.
 */
package com.brivelia.net;

final class FailureRunnable implements Runnable {

	final CallbackAdapter adapter;

	FailureRunnable(CallbackAdapter a) {
		adapter = a;
	}

	@Override
	public void run() {
		adapter.callback.failure();
	}
}

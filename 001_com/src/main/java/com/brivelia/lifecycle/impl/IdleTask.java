/*
 * A Runnable holding its LifecycleDispatcher whose run does nothing.
 */
package com.brivelia.lifecycle.impl;

final class IdleTask implements Runnable {
		
	IdleTask(LifecycleDispatcher owner) {
		this.owner = owner;
	}

	final LifecycleDispatcher owner;

	@Override
	public final void run() {
	}
}

package com.brivelia.live.reserve;

/**
 * dialog back listener
 */
public interface ReserveCallback {
	/**
	 * cancel reserve
	 */
	void onCancelled(LiveReserve reserve);

	/**
	 * dialog dismiss
	 */
	void onDismissed();

	/**
	 * set new reserve, replacing oldReserve if it is not null
	 */
	void onReplaced(LiveReserve newReserve, LiveReserve oldReserve);

}

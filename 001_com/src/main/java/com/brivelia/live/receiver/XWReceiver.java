/*
 * Handles any broadcast delivered to it by writing one debug log entry; the context and intent are
 * never read.
 */
package com.brivelia.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivelia.dev.common.util.Logger;

public class XWReceiver extends BroadcastReceiver {
	
	/**
	 * The log tag comes from the class's simple name, so it follows a rename.
	 */
	private final static String tag = XWReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(tag, "XWReceiver-->onReceive");
	}

}

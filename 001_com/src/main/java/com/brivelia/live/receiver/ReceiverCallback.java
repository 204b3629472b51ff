/*
 * Replays a deferred broadcast by calling its receiver's onReceive with the stored context and
 * intent, and ignores messages with any other payload.
 */
package com.brivelia.live.receiver;

import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

final class ReceiverCallback implements Handler.Callback {

	final BaseReceiver receiver;
	ReceiverCallback(BaseReceiver _receiver){
		receiver = _receiver;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		
		try {
			if (msg.obj instanceof BaseReceiver.ReceiveArgs) 
			{
				BaseReceiver.ReceiveArgs args = (BaseReceiver.ReceiveArgs) msg.obj;
				receiver.onReceive(args.context, args.intent);
			} 
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

}

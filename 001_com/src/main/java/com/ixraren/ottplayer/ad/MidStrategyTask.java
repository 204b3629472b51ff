/*
 * Fetches mid-roll strategies for one ad position and type on whatever thread runs it, then hands
 * the resulting list to the manager's observers as an AD_MIDSTRATEGY_SUCCESS message.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;

import java.util.ArrayList;

final class MidStrategyTask implements Runnable {
	private String adPosition;
	private String adType;
	private AdControlManager controlManager;
	private Context context;

	MidStrategyTask(AdControlManager manager, Context context, String position, String type) {
		controlManager = manager;
		this.context = context;
		adPosition = position;
		adType = type;
	}

	@Override
	public final void run() {
		ArrayList list = AdInfoFetcher.getInstance(context).requestMidStrategies(adPosition, adType);
		// The cancel flag is read only after the blocking request returns, so a cancel raised
		// during the fetch still drops the result.
		if (!controlManager.isMidStrategyCanceled) {
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_MIDSTRATEGY_SUCCESS;
			msg.obj = list;
			controlManager.setChanged();
			controlManager.notifyObservers(msg);
		}
	}
}

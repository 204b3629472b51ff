/*
 * Click handler for the watch-now button of the alarm prompt. It reports the click, opens
 * VstLiveActivity with the LivePlayer action, the reservation's vid as a string and isCustom 0,
 * then closes the dialog.
 */
package com.brivelia.live.reserve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivelia.live.VstLiveActivity;

// 去预约之后的立即观看按钮事件处理
final class WatchNowListener implements View.OnClickListener {
	final LiveReserve reserve;
	final Context context;
	final String label;
	final ReserveDialog dialog;

	WatchNowListener(LiveReserve reserve, Context context, String label, ReserveDialog dialog) {
		this.reserve = reserve;
		this.context = context;
		this.label = label;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ReserveHelper.trackAction(reserve, context, label);
		Intent intent = new Intent(context, VstLiveActivity.class);
		intent.setAction("elnerex.intent.action.LivePlayer");
		Bundle args = new Bundle();
		args.putString("vid", reserve.getVid() + "");
		args.putInt("isCustom", 0);
		intent.putExtras(args);
		// NEW_TASK is needed because the context may be a receiver's rather than an activity;
		// startActivity from a non-activity context without it throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// The dialog is closed only after the launch is requested. It has no dismiss listener, so
		// no callback runs here.
		dialog.dismiss();
	}

}

/*
 * Reacts to a reservation alarm firing. It rebuilds the reservation from the broadcast intent made
 * by LiveReserve.createPendingIntent and shows a system-alert ReserveDialog offering to watch the
 * program. It then deletes that reservation and all earlier ones from storage.
 */
package com.brivelia.live.reserve;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.brivelia.dev.common.util.LogUtil;

/**
 * 闹钟相关广播
 *
 */
public class AlarmReceiverBiz {

	private static final String TAG = AlarmReceiverBiz.class.getSimpleName();

	public void onReceive(Context context, Intent intent) {

		LogUtil.i(TAG, "AlarmReceiverBiz-->onReceive-->");
		// 广播提示的pendingIntent
		showReservationDlg(intent, context);
	}

	/**
	 * 显示预约弹出框
	 *
	 * @param intent
	 * @param context
	 */
	private void showReservationDlg(Intent intent, Context context) {

		LogUtil.i(TAG, intent.toString());
		// 获取ＵＲＩ信息
		String uriInfo = intent.getData().toString().replace("live://", "");
		// 以"／"分割获取开始时间和ＶＩＤ
		String uriInfoArray[] = uriInfo.split("/");

		long lStartTime = 0;
		int lVid = 0;
		// If either part fails to parse, the values stay 0 and the dialog is still shown with
		// them.
		try {
			lStartTime = Long.parseLong(uriInfoArray[0]);
			lVid = Integer.parseInt(uriInfoArray[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取频道名称
		String channelName = intent.getStringExtra("channel_name");
		// 获取节目名称
		String programName = intent.getStringExtra("program_name");
		// 获取类型
		String type = intent.getStringExtra("type");
		// 获取UUID
		String uuid = intent.getStringExtra("uuid");
		LiveReserve reserve = new LiveReserve(lVid, lStartTime/1000, channelName, programName, type, uuid);
		ReserveDialog dialog = ReserveHelper.createReserveDialog(context, reserve);
		// The receiver has no activity window, so the dialog gets the system-alert window type to
		// appear over other apps.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// 移除数据库里面的值
		reserve.cancel2(context);
		// 移除已经预约过的在开始预约之前
		reserve.removeBefore(context);
	}
}

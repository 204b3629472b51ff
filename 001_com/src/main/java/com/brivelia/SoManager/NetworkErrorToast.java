/*
 * Shows a long network-error toast, only logging if the toast throws, then still calls
 * loadingSuccess so the waiting caller goes on; unlike the other notifiers it needs a non-null
 * listener.
 */
package com.brivelia.SoManager;

import android.content.Context;
import android.widget.Toast;

import com.brivelia.dev.common.util.LogUtil;

final class NetworkErrorToast implements Runnable {

	@Override
	public final void run() {
		try
		{
		    Toast.makeText(context, "网络连接异常", Toast.LENGTH_LONG).show();
		}catch(Exception e)
		{
		    LogUtil.i(SoManagerUtil.TAG, "toast 错误");
		}
		
		listener.loadingSuccess();
	}

	final SoManagerUtil.PlayParamsListener listener;

	final Context context;

	NetworkErrorToast(Context context, SoManagerUtil.PlayParamsListener listener) {
		this.context = context;
		this.listener = listener;
	}
}

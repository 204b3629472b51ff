package com.brivelia.live.reserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.exit.ExitDialog;

/**
 * 应用安装/卸载监听：退出页按已安装应用决定“下载”还是“打开”，列表变了就让它重新读取
 */
public class AppListenerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("AppListenerReceiver", intent.getAction() + " " + intent.getDataString());
        ExitDialog.clearInstalledCache();
    }
}

/*
 * Runnable posted by the activity's onReady. It builds the phone-connect toast on the UI thread,
 * using the activity as both context and resource source.
 */
package com.almefen.baidu;

import android.content.res.Resources;
import android.widget.Toast;

import com.brivelia.common.R;

final class ConnectToastTask implements Runnable {

    final BaiduApiActivity activity;

    ConnectToastTask(BaiduApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Resources res = activity.getResources();
        Toast.makeText(activity, res.getString(R.string.voice_phone_connect), Toast.LENGTH_SHORT).show();
    }

}

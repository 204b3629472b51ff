/*
 * Receives the upgrade broadcast sent by UpgradeTask and decides how the offer reaches the user.
 * For automatic checks it shows an UpgradeDialog over the current activity, either at once or only
 * after a large enough version jump. For manual checks it hands the data to the optional callback
 * and rebroadcasts it inside the app under ACTION_HOME_UPDATE. Each receiver keeps one dialog and
 * reuses it.
 */
package com.brivelia.dev.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

public class UpgradeReceiverBiz extends BroadcastReceiver {

    private static final String TAG = UpgradeReceiverBiz.class.getSimpleName();

    public final static String ACTION_HOME_UPDATE = "com.brivelia.action.home.update";

    private UpgradeDialog upgradDialog;

    private UpgradeCallback mCallback = null;

    public UpgradeReceiverBiz() {

    }

    public UpgradeReceiverBiz(UpgradeCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive-->");
        Bundle b = intent.getExtras();

        int old_Code = Utils.getVersionCode(context);
        // Missing extras give 0 as the offered version code.
        int newCode = b != null ? b.getInt("vercode") : 0;
        Log.i(SoManagerUtil.TAG, "UpgradeReceiver---> old_Code=" + old_Code + ",new_code=" + newCode);
        // Other actions are only logged.
        if (UpgradeTask.UPGRADE_BROCAST.equals(intent.getAction())) {
            boolean auto = false;
            boolean must = false;
            if (b != null) {
                auto = b.getBoolean(UpgradeTask.AUTO);
                must = b.getBoolean(UpgradeTask.MUST);
            }
            LogUtil.i(TAG, "auto = " + auto);
            if (auto) {
                boolean bNotice = SettingPrefs.getBoolean2("month", false);

                /*without the "month" setting or for a forced upgrade the dialog shows at once, otherwise only when the new code is more than 30 ahead*/
                if (!bNotice || must) {
                    toastUpdateDialog(context, b);
                    return;
                }
                // Example: installed 100 and offered 131 shows the dialog; offered 130 ends
                // quietly with neither a dialog nor a callback.
                if (newCode > old_Code + 30) {
                    toastUpdateDialog(context, b);
                    return;
                }
            } else {
                LogUtil.i(TAG, "mCallback = " + mCallback);
                if (mCallback != null) {

                    mCallback.onUpgradeAvailable(b);
                }
                Intent i = new Intent(ACTION_HOME_UPDATE);
                // Limited to this app's package, so only its own receivers get the rebroadcast.
                i.setPackage(context.getPackageName());
                i.putExtras(b);
                context.sendBroadcast(i);
            }

        }

    }

    /**
     * Show Upgrade dialog
     */
    private void toastUpdateDialog(Context context, Bundle b) {
        try {
            // The dialog needs a live activity; with none tracked, the offer is dropped.
            if (Blur.sCurrentActivity.get() == null) return;
            if (upgradDialog == null) {
                upgradDialog = new UpgradeDialog(Blur.sCurrentActivity.get());
            }
            // A dialog that is already visible is left alone, so a second broadcast does not
            // refresh its data.
            if (upgradDialog.isShowing()) return;
            upgradDialog.bindData(b);
            upgradDialog.show();
        } catch (Throwable th) {
            // Failures while building or showing the dialog are printed and swallowed, so
            // onReceive does not throw from here.
            th.printStackTrace();
        }
    }


    public interface UpgradeCallback {
        void onUpgradeAvailable(Bundle bundle);
    }

}

/*
 * Update check that runs every four hours as a PeriodicTask. run fetches update info from
 * SoManagerUtil and compares its vercode with the real installed version. When the offer is newer
 * it does one of three things: it broadcasts UPGRADE_BROCAST for UpgradeReceiverBiz to present,
 * installs an already downloaded copy whose MD5 matches, or starts a download. For one channel, a
 * remote version query can send the user to another store instead, which forces the broadcast
 * path. Options from addBundle mark a check as automatic or as a developer check.
 */
package com.brivelia.dev.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.bgtask.PeriodicTask;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.FileHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Md5Helper;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.net.HttpManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 升级检查
 *
 */
public class UpgradeTask implements PeriodicTask {

    private static final String TAG = UpgradeTask.class.getSimpleName();
    public static final String UPGRADE_BROCAST = "elnerex.intent.action.Upgrade_Brocast";
    public static final String APKURL = "url";
    public static final String APKMD5 = "md5";
    public static final String ICON = "icon";
    public static final String INSTRUCTION = "desc";
    public static final String VERCODE = "vercode";
    public static final String VERSIONNAME = "vername";
    public static final String AUTO = "auto";
    public static final String MUST = "must";
    public static final String DEV = "isdev";
    public static final String IS_GO2_DALSARIA = "isGo2Dangbei";
    public static final String DALSARIA_API_URL = "http://down.znds.com/apinew/view.php?id=31";

    /**
     * updated infos
     */
    String[] apkUrls;
    private Bundle params = null;
    int mCurrentUrlPosition = 0;
    /**
     * Set to the offered vercode whenever run finds a newer version; it keeps that value until the
     * next such offer.
     */
    public static int sVersionCode = 0;
    Context mContext;

    private static final int FAILED = -1;


    public Handler mHandler = new UrlRetryHandler(this);

    public UpgradeTask(Context context) {
        this.mContext = context.getApplicationContext();
    }


    private Bundle getTestUpdateBundle() {
        Bundle b = new Bundle();
        b.putString("desc", "测试升级专用");
        b.putString("vername", "2.x.x");
        b.putStringArray("url", new String[]{"http://app.znds.com/down/20171108/xwzb_2.3.4_dalsaria.apk"});
        b.putString("md5", "6a932477298b52b718e5c0a15846e760");
        b.putInt("vercode", Utils.getVersionCode(mContext) + 1);
        b.putBoolean("must", false);
        return b;
    }

    public void run() {

        // Nothing is checked or downloaded while Utils.isMobileNet reports true.
        if (Utils.isMobileNet(mContext)) return;
        int versionCode = Utils.getRealVersionCode(mContext);
        boolean auto = true;
        boolean isdev = false;
        if (params != null) {
            // Without parameters, the run counts as automatic and not as a developer check.
            auto = params.getBoolean("auto", true);//默认是自动
            isdev = params.getBoolean("isdev", false);
        }

        /*get the update infos.*/
        Bundle b = SoManagerUtil.getUpdateInfo(mContext);
        LogUtil.i(TAG, "b = " + b);
        if (b == null || b.isEmpty()) return;

        int new_versionCode = b.getInt(VERCODE);
        apkUrls = b.getStringArray(UpgradeTask.APKURL);
        // Example: installed 120 with 121 offered continues; an offer of 120 or lower ends the
        // run.
        if (new_versionCode > versionCode) {
            sVersionCode = new_versionCode;
            //升级开关
            boolean isNotice = SettingPrefs.getBoolean2("auto_update", false);
            LogUtil.i("isNotice", "isNotice = " + isNotice);
            boolean must = b.getBoolean(UpgradeTask.MUST, false);
            //跳转到当贝版本，如果有更新的话
            boolean isGo2Dalsaria = isGo2Dalsaria(mContext, must);
            b.putBoolean(IS_GO2_DALSARIA, isGo2Dalsaria);

            if (isNotice && !isGo2Dalsaria) {
                File f = new File(Utils.getTempDir(mContext), "vst.apk");// 下载路径

                //获取MD5
                String md5 = b.getString(UpgradeTask.APKMD5);
                // Manual checks and forced upgrades always go to the receiver so the user sees
                // them, even when auto_update is on.
                if (!auto || must) {
                    sendBroadCast(b, auto, isdev);
                } else if (f.exists() && Md5Helper.getMd5(f).equalsIgnoreCase(md5)) {
                    installApp(f);
                } else {
                    // Downloads from the first listed URL; DownloadListener receives the result.
                    downLoadApp(apkUrls[0]);
                }
            } else {
                sendBroadCast(b, auto, isdev);
            }
        }

    }

    /**
     * Returns the remote appcode only when packname matches this app's live package. Any network
     * or parse failure gives 0, which never exceeds a real installed version.
     */
    private int getDalsariaMaxVersion() {
        int code = 0;
        try {
            String json = HttpManager.getInstance().getString(DALSARIA_API_URL, null);
            if (!TextUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                if (TextUtils.equals(root.optString("packname"), "com.brivelia.live")) {
                    code = root.optInt("appcode");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "getDalsariaMaxVersion = " + code);
        return code;
    }

    private void sendBroadCast(Bundle b, boolean auto, boolean isdev) {
        // auto and isdev are written into the update bundle itself, and setPackage keeps the
        // broadcast inside this app.
        b.putBoolean(AUTO, auto);
        b.putBoolean(DEV, isdev);
        Intent intent = new Intent(UPGRADE_BROCAST);
        intent.putExtras(b);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void installApp(File file) {
        MainThreadRunner.runOnUiThread(new InstallRunnable(this,file));
    }


    /**
     * 设置参数
     */
    public void addBundle(Bundle param) {
        if (params == null && param != null) {
            // The first bundle is copied; later bundles merge into that copy and replace any keys
            // they share.
            params = new Bundle(param);
        } else if (params != null) {
            params.putAll(param);
        }
    }

    final void downLoadApp(String url) {
        FileHelper.download(mContext, url, "vst.apk", new DownloadListener(this));

    }

    @Override
    public int getPeriodTime() {
        // 4 x 60 x 60 x 1000 = 14,400,000 ms, so checks are four hours apart.
        return 4 * 60 * 60 * 1000;//4小时检查一次
    }


    /**
     * 是否跳转到当贝，只适用于当贝渠道
     */

    private boolean isGo2Dalsaria(Context context,boolean must) {
        String uChannel = Utils.getUmengChannel(context);
        // The remote version query runs last and only when the earlier tests pass: the
        // live_dalsaria channel, the store package installed, and no forced upgrade.
        return "live_dalsaria".equals(uChannel) && isAppInstalled(context, "com.dangbeimarket") && !must&& getDalsariaMaxVersion() > Utils.getVersionCode(context);
    }


    private boolean isAppInstalled(Context context, String pkgName) {

        // Any exception from getPackageInfo, such as the package not being found, counts as not
        // installed.
        boolean result = true;
        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            result = false;
        }
        LogUtil.i(TAG, "isAppInstalled pkg = " + pkgName + "  installed = " + result);
        return result;
    }
}

/*
 * Requests an identifier from a fixed device endpoint. The query is built from
 * StubAndroidVuid.buildDeviceParams plus the install id, version name, version code and channel.
 * Any non-empty reply is saved under the key vuid in the extra preferences returned by
 * Utils.getSharedPreferences.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brivelia.net.HttpManager;

// 用于获取 VUID 并更新共享偏好设置
final class VuidFetchTask implements Runnable{
    final Context context;
    final String installId;
    final String versionName;
    final int versionCode;
    final String channel;
    final StubAndroidVuid.VuidCallback callback;

    VuidFetchTask(Context context, String installId, String versionName, int versionCode, String channel, StubAndroidVuid.VuidCallback callback) {
        this.context = context;
        this.installId = installId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.channel = channel;
        this.callback = callback;
    }

    /**
     * Values are joined into the query as given. A null or empty reply leaves any previously
     * stored vuid in place, and nothing is reported back.
     */
    @Override
    public final void run() {
        // 构建请求url
        String url = "http://device.example:8989/mylove/device?" + StubAndroidVuid.buildDeviceParams(this.context) + "&install_id=" + this.installId + "&ver_name=" + this.versionName + "&ver_code=" + this.versionCode + "&channel_nm=" + this.channel;
        // 获取 VUID
        String vuid = HttpManager.getInstance().getString(url, null);
        // 如果 VUID 不为空，则进行处理
        if (vuid != null && !vuid.isEmpty()) {
            // 打印 VUID 到控制台
            System.out.println(vuid);
            // 获取共享偏好设置
            SharedPreferences preferences = Utils.getSharedPreferences(this.context, "extra");
            // 使用共享偏好设置的编辑器保存 VUID
            Editor editor = preferences.edit();
            editor.putString("vuid", vuid);
            // commit writes to disk synchronously on the current thread and returns a success
            // flag, which is ignored here.
            editor.commit();
        }
    }
}

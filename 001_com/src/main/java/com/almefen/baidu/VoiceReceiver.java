/*
 * Broadcast receiver that turns voice broadcasts into app actions. The close-live and search
 * actions finish the activity behind the registered handler. Every other broadcast carries a JSON
 * command in its data extra. That command goes to the handler when one is set; otherwise it is
 * handled here. A channel_id opens that live channel, and anything else goes through
 * VoiceEngine.dispatchText with this receiver as listener, whose handle covers only activity and
 * package launches. The outcome is written back as result extra 1 or 0.
 */
package com.almefen.baidu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.almefen.baidu.command.CommandMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceReceiver extends BroadcastReceiver implements VoiceEngine.CommandListener {
    /**
     * Static, so every receiver instance shares the one screen registered through setHandler.
     */
    private static VoiceCommandHandler handler;

    /**
     * Handles only app launches. The CommandMap.activity key starts an intent built by
     * launchIntentFromJson, and the package key starts that app's launch intent. Both return true
     * even if the start fails; anything else returns false.
     */
    @Override
    public final boolean handle(Context context, String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has(CommandMap.activity)) {
                VoiceHandleActivity.launchIntentFromJson(context, jsonObject);
                return true;
            } else if (jsonObject.has(CommandMap.packageKey)) {//应用跳转
                PackageManager pm;
                try {
                    pm = context.getPackageManager();
                    Intent launchIntentForPackage = pm.getLaunchIntentForPackage(jsonObject.getString(CommandMap.packageKey));
                    context.startActivity(launchIntentForPackage);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return true;
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    public static void setHandler(VoiceCommandHandler handler) {
        VoiceReceiver.handler = null;
        VoiceReceiver.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // These two actions only close the current voice screen, and no result extra is written.
        if ("com.cocheer.remoter.vst.vod.closeLive".equals(intent.getAction()) ||
                "com.cocheer.remoter.vst.vod.search".equals(intent.getAction())) {
            if (handler != null) {
                ((Activity) handler).finish();
            }
            return;
        }

        boolean success = false;
        if (handler != null) {
            // The handler decides success; a null or empty data extra gives false through its
            // empty check.
            success = handler.handleVoiceInput(context, intent.getStringExtra("data"));
        } else {
            try {
                // Without a handler the extra is parsed here, and invalid JSON ends in the catch
                // with success false.
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
                String operate = jsonObject.optString("operate");
                String input = jsonObject.optString("input");
                if (jsonObject.has("channel_id")) {
                    try {
                        String liveNum = jsonObject.optString("channel_id");
                        int liveNumInt = Integer.parseInt(liveNum);
                        String liveId = LiveHelper.getLiveIdByNum(context, liveNumInt);
                        if (TextUtils.isEmpty(liveId)) {
                            Toast.makeText(context, "无效频道号", Toast.LENGTH_SHORT).show();
                        } else {
                            LiveHelper.startLive(context, liveId);
                            // Only a started channel counts as success; an unmapped number shows a
                            // toast and stays false.
                            success = true;
                        }
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    success = VoiceEngine.dispatchText(context, input, this);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        LogUtil.i("big", "success：" + success);
        // The result is added to the incoming extras and set as the broadcast's result extras, so
        // an ordered-broadcast sender can read 1 or 0; a failure when setting them is logged.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            extras.putString("result", success ? "1" : "0");
            try {
                setResultExtras(extras);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}

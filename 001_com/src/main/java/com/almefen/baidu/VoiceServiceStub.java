/*
 * Receives voice results through the LiveService remote interface and acts on them for the owning
 * VoiceService. A "search" key closes the registered command handler. Other payloads go to that
 * handler on the main thread when one is registered. Otherwise the JSON payload is parsed here and
 * either starts a channel or sends the spoken text to VoiceEngine. isOpen reports whether this app
 * owns the foreground task.
 */
package com.almefen.baidu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class VoiceServiceStub extends LiveService.Stub {

    /**
     * Serves as the Context for lookups, toasts and system services, and as the callback target
     * passed to VoiceEngine.
     */
    final VoiceService service;

    VoiceServiceStub(VoiceService service) {
        this.service = service;
    }

    @Override
    public final void putValue(String key, String data) {
        Log.d("RickDemo", "putSearchJson =" + key + "--data-->" + data);
        // For a "search" key the data is ignored; the handler, cast to an Activity, is only
        // finished.
        if ("search".equals(key)) {
            if (VoiceService.handler != null) {
                ((Activity) VoiceService.handler).finish();
            }
            return;
        }
        if (VoiceService.handler != null) {
            // Copying the static field into a local makes the posted lambda use the handler seen
            // now, even if the field changes before the main thread runs it.
            VoiceCommandHandler handler = VoiceService.handler;
            new Handler(Looper.getMainLooper()).post(() -> handler.handleVoiceInput(service, data));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String operate = jsonObject.optString("operate");
                String input = jsonObject.optString("input");
                // A channel_id takes priority over input: {"channel_id":"12"} looks up channel 12,
                // while a non-numeric id is logged and dropped.
                if (jsonObject.has("channel_id")) {
                    try {
                        String liveNum = jsonObject.optString("channel_id");
                        int liveNumInt = Integer.parseInt(liveNum);
                        String liveId = LiveHelper.getLiveIdByNum(service, liveNumInt);
                        if (TextUtils.isEmpty(liveId)) {
                            // The toast is posted to the main looper because this call may arrive
                            // on a non-UI thread.
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(service, "无效频道号", Toast.LENGTH_SHORT).show());
                        } else {
                            LiveHelper.startLive(service, liveId);
                        }
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    VoiceEngine.dispatchText(service, input, service);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public final boolean isOpen() {
        Log.d("RickDemo", "isTop =");
        ActivityManager activityManager = (ActivityManager)service.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Only the most recent task is asked for, so the result reflects just the current
        // foreground app.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return false;
        }
        ComponentName topActivity = runningTaskInfos.get(0).topActivity;
        boolean result = service.getPackageName().equals(topActivity.getPackageName());
        LogUtil.i("RickDemo","name-->"+topActivity.getPackageName()+"--class-->"+topActivity.getClassName()+"--isTop-->"+result);
        return result;
    }

}

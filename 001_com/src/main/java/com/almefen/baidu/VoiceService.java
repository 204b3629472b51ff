/*
 * Bound service that exposes a LiveService binder through which a client pushes voice commands.
 * The binder forwards work to the static handler, which the active voice screen sets on resume.
 * When no handler is set, the binder falls back to this service's context and its handle method.
 * handle here only performs activity and package launches and returns false for everything else.
 */
package com.almefen.baidu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.live.LiveService;
import com.almefen.baidu.command.CommandMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceService extends Service implements VoiceEngine.CommandListener {
    /**
     * Package-visible and static so VoiceServiceStub can reach the current screen; null until a
     * screen registers.
     */
    static VoiceCommandHandler handler;

    /**
     * One stub per service instance, returned to every client that binds.
     */
    private final LiveService.Stub binder = new VoiceServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("RickDemo", "on bind ~~~");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Same launch-only logic as the receiver's handle: the activity key or the package key returns
     * true, anything else false.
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
        VoiceService.handler = null;
        VoiceService.handler = handler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests do nothing, and START_NOT_STICKY keeps the system from recreating the
        // service for them after it is killed.
        return START_NOT_STICKY;
    }

}

package com.brivelia.SoManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;

/** Test set-up: the app's hosts point at the stub server, the network is Wi-Fi, the plug-in loads as the app loads it. */
public final class StubPlugin {

    private StubPlugin() {
    }

    public static Context pointAtStubServer() {
        Context ctx = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(ctx);
        String base = StubServer.start().baseUrl();
        SettingPrefs.putString("s_live", base);
        SettingPrefs.putString("s_down", base);
        SettingPrefs.putString("s_log", base);
        SettingPrefs.putString("s_iplookup", base);
        SettingPrefs.putString("s_stat", base);
        setNetwork(ctx, ConnectivityManager.TYPE_WIFI);
        return ctx;
    }

    public static void setNetwork(Context ctx, int type) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the flag is set, at most timeoutMs of wall time. */
    public static boolean idleUntil(AtomicBoolean flag, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!flag.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return flag.get();
    }

    /** Loads the plug-in through startSoServer and waits for its callback. */
    public static void load(Context ctx) throws InterruptedException {
        final AtomicBoolean ready = new AtomicBoolean();
        SoManagerUtil.startSoServer(ctx, () -> ready.set(true));
        if (!idleUntil(ready, 5000)) {
            throw new AssertionError("plug-in did not load");
        }
    }
}

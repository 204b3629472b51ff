package com.brivelia.dev.common.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.dev.common.prefs.PlayerPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherTaskTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    private static Intent lastWeather(Context ctx) {
        List<Intent> sent = shadowOf((android.app.Application) ctx.getApplicationContext()).getBroadcastIntents();
        Intent last = null;
        for (Intent i : sent) {
            if ("elnerex.intent.action.Weather_BROADCAST".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void theCityFoundByIpGetsItsWeatherBroadcastAndItsCodeKept() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);

        new WeatherTask(ctx).run();

        Bundle weather = lastWeather(ctx).getExtras();
        assertEquals("晴", weather.getString(WeatherTask.WEATHER));
        assertEquals("101010100", weather.getString(WeatherTask.CITY_ID));
        assertEquals("101010100", PlayerPrefs.getSettingPrefs(ctx).getString("city_code", null));
    }

    @Test
    public void aCityCodeHandedInWinsOverTheLookup() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        WeatherTask task = new WeatherTask(ctx);
        Bundle args = new Bundle();
        args.putString(WeatherTask.CITY_ID, "101020100");
        task.addBundle(args);

        task.run();

        assertEquals("多云", lastWeather(ctx).getStringExtra(WeatherTask.WEATHER));
        assertEquals("101020100", PlayerPrefs.getSettingPrefs(ctx).getString("city_code", null));
    }
}

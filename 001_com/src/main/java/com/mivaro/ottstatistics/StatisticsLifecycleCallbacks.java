package com.mivaro.ottstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.ottstatistics.tools.StatisticConstant;

/** Reports the pages of the app: a resume and a pause event per activity. */
final class StatisticsLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final StatisticsTools.Build build;

    StatisticsLifecycleCallbacks(StatisticsTools.Build build) {
        this.build = build;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        StatisticsTools.setTypeParams(activity, StatisticConstant.DataType.ONRESUME, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StatisticsTools.setTypeParams(activity, StatisticConstant.DataType.ONPAUSE, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * A periodic task whose run does nothing; it gathers the Bundles passed to it and reports a random
 * period.
 */
package com.brivelia.dev.common.bgtask;

import android.content.Context;
import android.os.Bundle;

import java.util.Random;

public class ResManagerTask implements PeriodicTask {

    private Context mContext;
    private Bundle mBundle = null;

    public ResManagerTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
    }

    @Override
    public int getPeriodTime() {
        // Drawn afresh on each call: 20 + nextInt(10) gives 20 to 29 minutes, so 25 gives
        // 1,500,000 ms.
        return (20 + new Random().nextInt(10)) * 60 * 1000;
    }

    @Override
    public void addBundle(Bundle data) {
        if (mBundle == null) {
            // Copies the first Bundle so later changes by the caller do not reach mBundle; later
            // Bundles are merged and overwrite equal keys.
            mBundle = new Bundle(data);
        } else {
            mBundle.putAll(data);
        }
    }

}

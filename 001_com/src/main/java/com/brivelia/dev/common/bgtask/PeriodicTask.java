/*
 * A Runnable that BackupServiceHandler runs again after getPeriodTime milliseconds whenever that
 * value is positive.
 */
package com.brivelia.dev.common.bgtask;

import android.os.Bundle;

public interface PeriodicTask extends Runnable {

    public int getPeriodTime();

    public void addBundle(Bundle data);

}

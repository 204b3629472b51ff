/*
 * A Runnable that reports its repeat period and accepts Bundle data.
 */
package com.brivelia.dev.common.bgtask;

import android.os.Bundle;

public interface ITask extends Runnable {

    /**
     * 调用周期
     */
    public int getPeriodTime();
    
    public void addBundle(Bundle bundle);

}

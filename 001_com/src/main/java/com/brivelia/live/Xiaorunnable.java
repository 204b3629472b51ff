/*
 * Background loop that waits for the network by polling HttpChecker every 1.5 seconds, keeping
 * isSoLoaded false while it waits. When the network is up, it sets isSoLoaded and starts the so
 * server through DomainConfig.init. isSoServerStarted blocks a second start, and it ends the wait
 * early if the server has already been started.
 */
package com.brivelia.live;

import com.brivelia.dev.common.http.HttpChecker;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.config2.DomainConfig;

final class Xiaorunnable implements Runnable {
    private final Application application;
    
    Xiaorunnable(Application application)
    {
    	this.application = application;
    }

    public final void run() {
        while (!HttpChecker.isBaiduReachable()) {
            if (Application.isSoServerStarted) {
                return;
            }
            try {
                LogUtil.i("网络不可用，正在等待网络初始化....");
                Application.isSoLoaded = false;
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Application.isSoLoaded = true;
        if (!Application.isSoServerStarted) {
            LogUtil.i("网络可以用，正在初始化启动软件启动资源... ");
            Application.isSoServerStarted = true;
            final Application application = this.application;
            // startSoServer runs only as the callback passed to DomainConfig.init.
            DomainConfig.init(() -> Application.startSoServer(application));
        }
    }
}

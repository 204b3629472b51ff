/*
 * Runnable that loads one channel's guide for one day and stores it in the shared cache. It then
 * messages the cache's current handler with what 32, arg1 set to the day as an int and obj set to
 * the channel.
 */
package com.brivelia.live.epg2;

import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;

import java.util.ArrayList;

final class EpgFetchTask implements Runnable{

    final  EpgCache cache;
    final  String dateStr;
    final Channel channel;

    EpgFetchTask(EpgCache cache, Channel channel, String dateStr){
        this.cache = cache;
        this.channel = channel;
        this.dateStr = dateStr;
    }
    @Override
    public void run() {
        ArrayList<EpgItem> epgs = EpgParser.parse(channel, dateStr);
        // For one build channel value, every replay URL is cleared, while each item's hasHuibo
        // flag stays as parsed.
        if("live_singleskyworth".equals(cache.umengChannel) && epgs != null){
            for (EpgItem epgItem :
                    epgs) {
                epgItem.huiboUrl = null;
            }
        }
        if(epgs != null && epgs.size() > 0){
            // Storing and posting share the class lock used in getInstance. If the day is not
            // numeric, the list stays cached but no message is sent.
            synchronized (EpgCache.class){
                cache.putEpgList(channel, dateStr, epgs);
                int time = 0;
                try {
                    time = Integer.parseInt(dateStr);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
                Message msg = cache.handler.obtainMessage(32 , time , 0 , channel);
                cache.handler.sendMessageDelayed(msg , 0);
            }
        }else {
            LogUtil.i(EpgCache.TAG , "name = "+channel.name+",epgs = null");
        }
    }
}

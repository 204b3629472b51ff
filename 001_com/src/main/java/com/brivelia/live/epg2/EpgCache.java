/*
 * Singleton cache of parsed programme guides, keyed by channel origin, vid and a yyyyMMdd day.
 * Fetch tasks built here parse one day, store it through putEpgList and post a message to the
 * handler. Lookups then read the cached lists against server time from SoManagerUtil. A ring of 20
 * key slots decides which list is evicted once the cache is full.
 */
package com.brivelia.live.epg2;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EpgCache {


    static final String TAG = "b";

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd" , Locale.CHINA);
    private static EpgCache instance = null;

    private Context context;
    
    /**
     * Keys have the form from_vid_day, as built in getEpgList and putEpgList.
     */
    private ArrayMap<String , ArrayList<EpgItem>> epgMap ;
    
    /**
     * Maps each slot (0-19) to the key last stored in it, so putEpgList knows what to evict.
     */
    private SparseArray<String> keyIndex ;
    
    
    /**
     * Counts the puts so far; counter % 20 picks the slot.
     */
    private int counter = 0;

    Handler handler;
    String umengChannel ;

    private EpgCache(Context context ,Handler handler){
        this.context = context;
        this.handler = handler;

        umengChannel = Utils.getUmengChannel(context);

        epgMap = new ArrayMap<String, ArrayList<EpgItem>>();

        keyIndex = new SparseArray<String>();


    }

    /**
     * The first call's context is kept; loaded-EPG messages go to the latest caller's handler, so a
     * recreated player does not post to the handler of the one before.
     */
    public static EpgCache getInstance(Context context , Handler handler){

        // Double-checked creation under the class lock, which is the same lock fetch tasks hold
        // while storing lists.
        if(instance == null){
            synchronized (EpgCache.class){
                if(instance == null){
                    instance = new EpgCache(context , handler);
                }
            }
        }
        if(handler != null){
            instance.handler = handler;
        }
        return instance;
    }


    /**
     * Returns null for a day that is not cached or was evicted. channel must be non-null.
     */
    public final ArrayList<EpgItem> getEpgList(Channel channel  , String time){


        if(epgMap != null){
            return epgMap.get(channel.from+"_"+channel.vid+"_"+time);
        }

        return null;
    }

    /**
     * 取当前epg
     */
    public final EpgItem getCurrentEpg(Channel channel){
        long serverTime = SoManagerUtil.getServerTime();
        String dateKey = dateFormat.format(new Date(serverTime));

        return findEpg(channel , dateKey ,serverTime);
    }

    /**
     * 取某一时间的epg
     */
    public final EpgItem getEpgAt(long time , Channel channel){

        if(channel == null) return null;
        String dateKey = dateFormat.format(new Date(time));

        return findEpg(channel , dateKey , time);
    }

    /**
     * 取指定日期某一时间的epg
     */
    public final EpgItem getEpgAt(Channel channel , String dateKey , long time){

        return findEpg(channel , dateKey ,time);
    }

    /**
     * 取下一个节目
     */
    public final EpgItem getNextEpg(Channel channel){
        long serverTime = SoManagerUtil.getServerTime();
        String dateKey = dateFormat.format(new Date(serverTime));
        ArrayList<EpgItem> epgList = getEpgList(channel, dateKey);
        EpgItem next = null;
        if(epgList != null){
            int last  = epgList.size() - 1;
            // Scans from the end for the entry that covers server time and returns the one after
            // it. The result is null if that entry is the day's last or if no entry covers now.
            for (int i = last; i >= 0 ; i--) {
                EpgItem epgItem = epgList.get(i);
                if(epgItem.matchTime(serverTime) == 0){
                    if(i != last){
                        next = epgList.get(i+1);
                    }
                    break;
                }
            }
        }
        return next;
    }

    /**
     * Scanning from the end means the later entry wins when entries overlap.
     */
    private EpgItem findEpg(Channel channel , String dateKey  , long serverTime){
        ArrayList<EpgItem> epgList = getEpgList(channel, dateKey);
        if(epgList != null){
            for (int i = epgList.size() - 1; i >= 0; i--) {
                EpgItem epgItem = epgList.get(i);
                if(epgItem.matchTime(serverTime) == 0){
                    return epgItem;
                }
            }
        }
        return null;
    }


    public final Runnable createFetchTask(Channel channel , String day){

        return new EpgFetchTask(this , channel,day);
    }

    public final void putEpgList(Channel channel  , String time , ArrayList<EpgItem> epgList){
        if(channel == null || epgList == null) return;
        String key = channel.from+"_"+channel.vid+"_"+time;
        // Example: with 20 distinct keys stored, the 21st put has counter 20 and index 0, so it
        // evicts the first put's key.
        int index = counter % 20;
        if(counter >= 20){
            // Repeated keys overwrite rather than add, so below 20 entries the list goes in
            // without eviction.
            if(epgMap.size() < 20){
                epgMap.put(key , epgList);
            }else{
                String oldKey = keyIndex.get(index);
                epgMap.remove(oldKey);
                epgMap.put(key , epgList);
            }
        }else {
            epgMap.put(key , epgList);
        }
        
        // Runs after every put, so the slot always names its most recent key.
        keyIndex.put(index, key);
        
        counter++;
        
        
    }


}

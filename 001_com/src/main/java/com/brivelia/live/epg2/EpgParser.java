/*
 * Turns the guide JSON returned by SoManagerInvoker for a channel and day into a list of EpgItem.
 * parse fetches only for channels with hasEpg. It returns null for other channels and when nothing
 * usable comes back.
 */
package com.brivelia.live.epg2;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.player.parse.SoManagerInvoker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpgParser {

    private static final String TAG = "a";

    public static ArrayList<EpgItem> parse(Channel channel , String key){
        ArrayList<EpgItem> epgItems = null;
        if(channel.hasEpg){
            epgItems = fetchEpgItems(channel, key);
            // With hasHuiboList, every item's replay URL becomes the channel's epgHuiboSource,
            // even when that is null. hasHuibo keeps the value set from the JSON url.
            if(epgItems != null && channel.hasHuiboList){
                for(EpgItem epg : epgItems){
                    epg.huiboUrl = channel.epgHuiboSource;
                }
            }
        }
        return epgItems;
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss as Asia/Shanghai wall time. A missing or malformed value gives 0,
     * which places the item at the epoch.
     */
    private static long parseTime(String startTimeStr) {

        long time;
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            s.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            time = s.parse(startTimeStr).getTime();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            time = 0;
        }
        return time;
    }

    private static ArrayList<EpgItem> fetchEpgItems(final Channel channel, final String day) {

        String response = SoManagerInvoker.getEpgJson(channel.vid  , channel.parseSource , day);
        JSONArray array;
        ArrayList<EpgItem> epgs;
        try {
            // An empty response, an empty array and JSON that fails to parse all give null rather
            // than an empty list.
            if(TextUtils.isEmpty(response)){
                return null;
            }
            array = new JSONArray(response);
            if(array.length() <= 0) {
                return null;
            }
            epgs = new ArrayList<EpgItem>();
        } catch (Exception e) {
            return null;
        }
        // a failure part way through keeps the items parsed so far
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                EpgItem item = new EpgItem();
                // optString yields an empty string for a missing key, so an item without url gets
                // hasHuibo false.
                item.huiboUrl =obj.optString("url");
                item.channelVid = channel.vid;
                item.startTime = parseTime(obj.optString("startTime"));
                item.endTime = parseTime(obj.optString("endTime"));
                item.title = obj.optString("text");
                item.hasHuibo = !TextUtils.isEmpty(item.huiboUrl);
                epgs.add(item);

            }
            return epgs;
        } catch (Exception e) {
            return epgs;
        }

    }

}

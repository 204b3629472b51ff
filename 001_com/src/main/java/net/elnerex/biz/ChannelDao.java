package net.elnerex.biz;

import android.content.Context;
import android.content.SharedPreferences;

import net.elnerex.model.LiveChannelInfo;
import net.elnerex.tool.App;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The second program's channels: read from the list the start screen saved (App.cachedValue, JSON
 * {"list":[{"vid","num","name","tid":[..],"urls":[..]}]}), with the user's favourites, watch times and last
 * sources kept in the program's prefs.
 */
public class ChannelDao {

    public static final String FAVORITE_TID = "favorite_tid";

    private static ChannelDao instance;

    private final SharedPreferences prefs;

    public ChannelDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("elnerex_channels", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelDao(context);
        }
        return instance;
    }

    /** All channels of the saved list, in list order; empty when there is no list. */
    public ArrayList<LiveChannelInfo> getAll() {
        ArrayList<LiveChannelInfo> channels = new ArrayList<LiveChannelInfo>();
        if (App.cachedValue == null || !new File(App.cachedValue).isFile()) {
            return channels;
        }
        try {
            JSONArray list = new JSONObject(read(new File(App.cachedValue))).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                LiveChannelInfo channel = new LiveChannelInfo();
                channel.vid = item.getInt("vid");
                channel.num = item.optInt("num", i + 1);
                channel.vname = item.optString("name");
                channel.tid = strings(item.optJSONArray("tid"));
                channel.liveSources = strings(item.optJSONArray("urls"));
                channel.favorite = prefs.getBoolean("fav_" + channel.vid, false);
                channel.lastSource = prefs.getInt("src_" + channel.vid, 0);
                if (channel.lastSource >= channel.liveSources.length) {
                    channel.lastSource = 0;
                }
                channels.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channels;
    }

    /** The group's channels; "favorite_tid" gives the favourites. */
    public ArrayList<LiveChannelInfo> getChannels(String tid) {
        ArrayList<LiveChannelInfo> result = new ArrayList<LiveChannelInfo>();
        for (LiveChannelInfo channel : getAll()) {
            if (FAVORITE_TID.equals(tid) ? channel.favorite : contains(channel.tid, tid)) {
                result.add(channel);
            }
        }
        return result;
    }

    /** The group ids in the order they first appear in the list. */
    public ArrayList<String> getGroups() {
        ArrayList<String> groups = new ArrayList<String>();
        for (LiveChannelInfo channel : getAll()) {
            for (String tid : channel.tid) {
                if (!groups.contains(tid)) {
                    groups.add(tid);
                }
            }
        }
        return groups;
    }

    /** The channel watched longest (largest kept watch time); the first channel when none was watched. */
    public LiveChannelInfo getLongestChannel() {
        LiveChannelInfo longest = null;
        long longestTime = -1;
        for (LiveChannelInfo channel : getAll()) {
            if (channel.tid.length == 0) {
                continue;
            }
            long time = prefs.getLong("dur_" + channel.vid, 0);
            if (time > longestTime) {
                longest = channel;
                longestTime = time;
            }
        }
        return longest;
    }

    public LiveChannelInfo getChannelByNum(int num) {
        for (LiveChannelInfo channel : getAll()) {
            if (channel.num == num) {
                return channel;
            }
        }
        return null;
    }

    public void setFavorite(int vid, boolean favorite) {
        prefs.edit().putBoolean("fav_" + vid, favorite).commit();
    }

    public void setDuration(int vid, long time) {
        prefs.edit().putLong("dur_" + vid, time).commit();
    }

    public void setLastSource(int vid, int source) {
        prefs.edit().putInt("src_" + vid, source).commit();
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String[] strings(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    private static String read(File file) throws java.io.IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

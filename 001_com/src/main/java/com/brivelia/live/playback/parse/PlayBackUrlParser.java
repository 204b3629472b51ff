package com.brivelia.live.playback.parse;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.playback.url.HuiboUrl;
import com.brivelia.net.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayBackUrlParser implements Runnable {
   private static final String TAG;
   private ArrayList<Long> durationList;
   private long[] durationArray;
   private Handler handler;
   private EpgItem playBackItem;
   private long totalDuration;
   private ArrayList<String> urlList;
   private String[] urlArray;
   private ArrayMap<EpgItem, HuiboUrl> urlCache;


   static {
      TAG = "a";
   }

   public PlayBackUrlParser(EpgItem playBackItem, ArrayMap<EpgItem, HuiboUrl> urlCache, Handler handler) {
      this.playBackItem = playBackItem;
      this.urlCache = urlCache;
      this.handler = handler;
   }

   @Override
   public void run() {
      if(this.playBackItem != null) {
         try {
            // Passes the item's huiboUrl, start time and end time with an empty first argument;
            // the reply must be JSON holding a play array.
            String tvbackUrl = SoManagerUtil.getTvbackUrl("", this.playBackItem.huiboUrl, this.playBackItem.startTime, this.playBackItem.endTime);
            LogUtil.i(TAG, "tvbackUrl=" + tvbackUrl);
            JSONArray playArray = (new JSONObject(tvbackUrl)).getJSONArray("play");
            int length = playArray.length();
            LogUtil.i(TAG, "length =" + length);
            this.durationList = new ArrayList<>();
            this.urlList = new ArrayList<>();
            if(length > 0) {
               for(int i = 0; i < length; ++i) {
                  JSONObject playItem = playArray.getJSONObject(i);
                  if(playItem != null) {
                     String url = playItem.optString("url");
                     LogUtil.i(TAG, "playBack-->url = " + url);
                     // this item's segments go after those of the items before it
                     int insertIndex = this.urlList.size();
                     boolean parsed = false;
                     if(url.startsWith("m3u8://")) {
                        String rest = url.substring(4, url.length());
                        LogUtil.i(TAG, "playBack-->substring = " + rest);
                        url = "http" + rest;
                        LogUtil.i(TAG, "playBack-->substring = " + url);
                        String body = HttpManager.getInstance().getString(url, null);
                        LogUtil.i(TAG, "body-->" + body);
                        // Only a body that starts with #EXTM3U and contains an #EXTINF tag is
                        // treated as a playlist; any other body falls back to storing the
                        // rewritten http URL with zero duration.
                        if(!TextUtils.isEmpty(body) && body.contains("#EXTINF:") && body.startsWith("#EXTM3U")) {
                           String[] lines = body.split("\\n");
                           if(lines != null && lines.length > 0) {
                              int lineCount = lines.length;

                              for(int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
                                 String line = lines[lineIndex];
                                 LogUtil.i(TAG, "line = " + line);
                                 if(!TextUtils.isEmpty(line)) {
                                    // Strips carriage returns so that playlists with CRLF line
                                    // endings parse the same as LF ones.
                                    line = line.replace("\r", "");
                                    if(line.startsWith("#EXTINF:")) {
                                       // The segment path is the line after the tag; only paths
                                       // starting with http are kept, so relative segment names
                                       // are skipped.
                                       String path = lines[lineIndex + 1];
                                       int skipped = 0;

                                       // the segment path may follow after up to ten blank lines
                                       while(skipped < 10 && TextUtils.isEmpty(path)) {
                                          path = lines[lineIndex + 2 + skipped];
                                          LogUtil.i(TAG, "path = " + path);
                                          ++skipped;
                                       }

                                       LogUtil.i(TAG, "path = " + path);
                                       if(path.startsWith("http")) {
                                          // Keeps the whole seconds of the tag and converts them
                                          // to milliseconds: #EXTINF:10.5,title gives 10.5, then
                                          // 10, then 10000.
                                          String[] parts = line.substring(8).split("\\,");
                                          parts = parts[0].split("\\.");
                                          long duration = Long.valueOf(parts[0]).longValue();
                                          duration *= 1000L;
                                          this.urlList.add(insertIndex, path.trim());
                                          this.durationList.add(insertIndex, Long.valueOf(duration));
                                          LogUtil.i(TAG, "path = " + path + ",,,,,,,mdur = " + duration);
                                          // Advancing insertIndex keeps the segments in playlist
                                          // order.
                                          ++insertIndex;
                                       }
                                    }
                                 }
                              }
                           }

                           // Marks the entry as handled even if no http segment was found, in
                           // which case that playlist adds nothing to the lists.
                           parsed = true;
                        }
                     }

                     if(!parsed) {
                        this.urlList.add(insertIndex, url);
                        this.durationList.add(insertIndex, Long.valueOf(0L));
                     }
                  }
               }

               int urlSize = this.urlList.size();
               LogUtil.i(TAG, "urlSize = " + urlSize);
               this.urlArray = new String[urlSize];

               for(int i = 0; i < urlSize; ++i) {
                  this.urlArray[i] = this.urlList.get(i);
               }

               int durationSize = this.durationList.size();
               this.durationArray = new long[durationSize];
               // totalDuration is the sum in ms, and plain URLs add 0; segments of 10000 and 8000
               // plus one plain URL give 18000.
               this.totalDuration = 0L;

               for(int i = 0; i < durationSize; ++i) {
                  Long duration = this.durationList.get(i);
                  this.durationArray[i] = duration;
                  this.totalDuration += duration;
               }

               HuiboUrl huiboUrl = new HuiboUrl(this.durationArray, this.urlArray, this.totalDuration);
               // The cache is filled before the handler is notified, so code handling message 23
               // can already find the result under the item.
               this.urlCache.put(this.playBackItem, huiboUrl);
               Message message = this.handler.obtainMessage(23, huiboUrl);
               this.handler.sendMessage(message);
            }
         } catch (Throwable e) {
            LogUtil.i(TAG, "解析回播地址出现异常-->");
            Message message = this.handler.obtainMessage(23, null);
            this.handler.sendMessage(message);
            e.printStackTrace();
         }

      }
   }
}

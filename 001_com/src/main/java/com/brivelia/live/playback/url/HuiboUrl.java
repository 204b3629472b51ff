/*
 * Holds one playback as parallel arrays of segment URLs and their durations in ms, with their sum
 * kept as totalDuration. nextUrl walks the segments from the first one. seek maps a position on
 * the whole timeline to a segment and an offset within it: if that segment is current it seeks the
 * player directly, otherwise it asks the handler to switch segments.
 */
package com.brivelia.live.playback.url;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.Media.VideoPlayer;

import java.util.Arrays;

public class HuiboUrl {
   public static final String TAG;
   public int currentIndex = -1;
   public long[] durations = null;
   public long seekOffset = 0L;
   public long seekPosition = 0L;
   public int selectedIndex = -1;
   public long totalDuration;
   public String[] urls = null;


   static {
      TAG = "a";
   }

   public HuiboUrl(long[] durations, String[] urls, long totalDuration) {
      this.durations = durations;
      this.urls = urls;
      this.totalDuration = totalDuration;
      this.currentIndex = -1;
   }

   /**
    * currentIndex starts at -1, so the first call returns urls[0]; past the last segment it
    * returns null and leaves the index unchanged.
    */
   public final String nextUrl() {
      int nextIndex = this.currentIndex + 1;
      String url;
      if(nextIndex < this.urls.length) {
         this.currentIndex = nextIndex;
         this.selectedIndex = this.currentIndex;
         url = this.urls[nextIndex];
      } else {
         url = null;
      }

      return url;
   }

   public final boolean seek(long position, VideoPlayer player, Handler handler) {
      LogUtil.i(TAG, "seek------->seekTo-->position = " + position);
      int count = this.durations.length;
      this.seekPosition = position;
      this.seekOffset = 0L;
      boolean found;
      // With one segment or none, the position is already an offset into that segment and is used
      // as it is.
      if(count > 1) {
         int index = 0;

         // find the segment that holds the position; another segment is switched to via the handler
         while(true) {
            if(index >= count) {
               found = false;
               break;
            }

            // Subtracts durations until the result goes negative. With durations 10000, 10000 and
            // 5000, position 15000 lands in segment 1 at offset 5000; a position of 25000 or more
            // finds no segment and returns false.
            position -= this.durations[index];
            if(position < 0L) {
               long offset = position + this.durations[index];
               if(this.currentIndex != index) {
                  this.currentIndex = index;
                  this.seekOffset = offset;
                  LogUtil.i(TAG, "seek------->position = " + offset);
                  // Message 26 carries the offset in arg1 and the segment URL as obj.
                  Message message = handler.obtainMessage(26, (int)offset, 0, this.urls[index]);
                  handler.sendMessage(message);
                  found = true;
                  break;
               }

               LogUtil.i(TAG, "seek------->position = " + offset);
               player.seekTo((int)offset);
               found = true;
               break;
            }

            ++index;
         }
      } else {
         LogUtil.i(TAG, "seek------->position = " + position);
         player.seekTo((int)position);
         found = true;
      }

      return found;
   }

   @Override
   public String toString() {
      return "HuiboUrl [mDurations=" + Arrays.toString(this.durations) + ", mUrls=" + Arrays.toString(this.urls) + "]";
   }
}

/*
 * Holds the live, download, share and log base URLs as static strings that DomainUpdateTask also
 * writes. init fills them from SettingPrefs, falling back to built-in defaults, then starts the
 * background update, which may overwrite them and save them again. The getters therefore return
 * null until init has run, and their values can change after it.
 */
package com.brivelia.live.config2;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.BackgroundExecutor;

public class DomainConfig {
   public static String logUrl;
   public static String shareUrl;
   static String downUrl;
   static String liveUrl;
   private static DomainConfig instance;


   private DomainConfig() {
   }

   public static String getConfigUrl() {
      StringBuilder builder = new StringBuilder();
      builder.append(downUrl).append("/config.json");
      return builder.toString();
   }

   public static String getDownConfigUrl() {
      StringBuilder builder = new StringBuilder();
      builder.append(downUrl).append("/config.json");
      return builder.toString();
   }

   public static String getDownUrl() {
      return downUrl;
   }

   /**
    * Double-checked lazy singleton whose instance holds no state of its own.
    */
   public static DomainConfig getInstance() {
      if(instance == null) {
         synchronized(DomainConfig.class) {
            if(instance == null) {
               instance = new DomainConfig();
            }
         }
      }

      return instance;
   }

   public static String getLiveUrl() {
      return liveUrl;
   }

   // loads the stored domains, then refreshes them in the background
   public static void init(Runnable callback) {
      liveUrl = SettingPrefs.getString("s_live", "http://live.tvhost.example");
      downUrl = SettingPrefs.getString("s_down", "http://down.tvhost.example");
      logUrl = SettingPrefs.getString("s_log", "http://203.0.113.10");
      shareUrl = SettingPrefs.getString("s_share", "http://share.tvhost.example");
      BackgroundExecutor.execute(new DomainUpdateTask(callback));
   }
}

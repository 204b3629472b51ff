/*
 * Background job started by DomainConfig.init. It fetches domain.json from the host saved under
 * s_domain, copies any hosts listed there into DomainConfig's static URL fields and saves each
 * changed field back to SettingPrefs. The callback passed to init runs at the end on this
 * background thread, including after a JSON parse failure.
 */
package com.brivelia.live.config2;

import android.text.TextUtils;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.HttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DomainUpdateTask implements Runnable {
   final Runnable callback;

   DomainUpdateTask(Runnable callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      try {
         String response = HttpManager.peekInstance().getString(SettingPrefs.getString("s_domain", "http://storage.tvhost.example") + "/domain.json", null);
         if(!TextUtils.isEmpty(response)) {
            JSONArray domains = (new JSONObject(response)).optJSONArray("domain");

            // Entries are applied in order, so when several entries set the same field the last
            // non-empty value wins; a missing key gives an empty string and leaves that field
            // unchanged.
            for(int i = 0; domains != null && i < domains.length(); ++i) {
               JSONObject domain = domains.optJSONObject(i);
               String live = domain.optString("live");
               String down = domain.optString("down");
               String share = domain.optString("share");
               String log = domain.optString("log");
               if(!TextUtils.isEmpty(live) && !TextUtils.equals(live, DomainConfig.liveUrl)) {
                  DomainConfig.liveUrl = "http://" + live;
                  SettingPrefs.putString("s_live", DomainConfig.liveUrl);
               }
               if(!TextUtils.isEmpty(share) && !TextUtils.equals(share, DomainConfig.shareUrl)) {
                  DomainConfig.shareUrl = "http://" + share;
                  SettingPrefs.putString("s_share", DomainConfig.shareUrl);
               }
               if(!TextUtils.isEmpty(down) && !TextUtils.equals(down, DomainConfig.downUrl)) {
                  DomainConfig.downUrl = "http://" + down;
                  SettingPrefs.putString("s_down", DomainConfig.downUrl);
               }
               if(!TextUtils.isEmpty(log) && !TextUtils.equals(log, DomainConfig.logUrl)) {
                  DomainConfig.logUrl = "http://" + log;
                  SettingPrefs.putString("s_log", DomainConfig.logUrl);
               }
            }
         }

         LogUtil.i(" BASE_LIVE_URL " + DomainConfig.liveUrl);
         LogUtil.i(" BASE_SHARE_URL " + DomainConfig.shareUrl);
         LogUtil.i(" BASE_DOWN_URL " + DomainConfig.downUrl);
         LogUtil.i(" BASE_LOG_URL " + DomainConfig.logUrl);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // The callback runs on the executor thread, so a callback that touches views has to post its
      // work to the UI thread itself.
      if(this.callback != null) {
         this.callback.run();
      }

   }
}

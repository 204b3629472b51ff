/*
 * Closes the exit dialog's download popup just before an APK install starts, by posting
 * PopupDismissRunnable to the activity's UI thread.
 */
package com.brivelia.live.exit;

import com.brivelia.live.diagnostics.ApkDownloader.BeforeInstallListener;

final class PopupCallback implements BeforeInstallListener {
   final ExitDialog owner;

   PopupCallback(ExitDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onBeforeInstall() {
      this.owner.activity.runOnUiThread(new PopupDismissRunnable(this));
   }
}

/*
 * Task queued on the UI thread by PopupCallback; it dismisses the download popup of the callback's
 * ExitDialog.
 */
package com.brivelia.live.exit;

final class PopupDismissRunnable implements Runnable {
   final PopupCallback callback;

   PopupDismissRunnable(PopupCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.owner.downloadDialog.dismiss();
   }
}

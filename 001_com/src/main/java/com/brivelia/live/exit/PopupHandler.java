/*
 * Handler on the given looper that ignores the message content and calls ExitDialog.refreshPopup
 * for its dialog on every message it receives.
 */
package com.brivelia.live.exit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PopupHandler extends Handler {
   final ExitDialog owner;

   PopupHandler(ExitDialog owner, Looper looper) {
      super(looper);
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      ExitDialog.refreshPopup(this.owner);
   }
}

/*
 * Click handler that closes the exit dialog's download popup, but only when ExitDialog.canDismiss
 * allows it for that dialog.
 */
package com.brivelia.live.exit;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {
   final ExitDialog owner;

   PopupDismissClickListener(ExitDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      if(ExitDialog.canDismiss(this.owner)) {
         this.owner.downloadDialog.dismiss();
      }

   }
}

/*
 * Click handler for one recommended item of the exit dialog; it passes the item's action, package
 * name and params to the dialog's launchOrDownload.
 */
package com.brivelia.live.exit;

import android.view.View;

import com.brivelia.live.entry.ExitInfo;

final class PopupItemClickListener implements View.OnClickListener {
   final ExitInfo.RecommendItem item;
   final ExitDialog.ExitAdapter parentHolder;

   PopupItemClickListener(ExitDialog.ExitAdapter parentHolder, ExitInfo.RecommendItem item) {
      this.parentHolder = parentHolder;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      // A click on a null item does nothing.
      if(this.item != null) {
         this.parentHolder.dialog.launchOrDownload(this.item.action, this.item.packageName, this.item.params);
      }

   }
}

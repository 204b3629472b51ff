package com.brivelia.live.exit;

import android.view.View;

import com.brivelia.live.recommend.ExitInfo;

final class PopupItemClickListener implements View.OnClickListener {
   final ExitInfo.Item item;
   final ExitDialog.ExitAdapter parentHolder;

   PopupItemClickListener(ExitDialog.ExitAdapter parentHolder, ExitInfo.Item item) {
      this.parentHolder = parentHolder;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      if(this.item != null) {
         this.parentHolder.dialog.launchOrDownload(this.item.packageName, this.item.downloadUrl, this.item.appName);
      }

   }
}

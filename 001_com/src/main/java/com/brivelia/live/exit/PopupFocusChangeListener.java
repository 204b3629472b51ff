/*
 * Focus listener for one item of the exit dialog's recommend list. It swaps the item's description
 * background and moves a highlight layer onto the focused item. The focused view's window position
 * is written into the dialog's shared flyPosition array. The dialog's flying flag then decides
 * whether the highlight jumps there at once or moves via ExitDialog.startFlyAnimation; losing
 * focus hides the highlight.
 */
package com.brivelia.live.exit;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

final class PopupFocusChangeListener implements View.OnFocusChangeListener {
   final ExitDialog.ExitViewHolder holder;
   final ExitDialog.ExitAdapter parentHolder;

   PopupFocusChangeListener(ExitDialog.ExitAdapter parentHolder, ExitDialog.ExitViewHolder holder) {
      this.parentHolder = parentHolder;
      this.holder = holder;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // Losing focus hides the highlight only if it is showing; the next item to gain focus places
      // it again.
      if(!hasFocus) {
         this.holder.descLayout.setBackgroundResource(R.drawable.bg_exit_desc_select);
         if(this.parentHolder.flyLayout != null && this.parentHolder.flyLayout.getVisibility() == View.VISIBLE) {
            this.parentHolder.flyLayout.setVisibility(View.INVISIBLE);
         }

      } else {
         this.holder.descLayout.setBackgroundResource(R.drawable.bg_exit_select_circle_desc);
         if(hasFocus) {
            // getLocationInWindow writes x into index 0 and y into index 1, and these are then
            // used as the highlight's left and top margins.
            view.getLocationInWindow(this.parentHolder.dialog.flyPosition);
            LogUtil.i(ExitDialog.TAG, "fly--location 0 =" + this.parentHolder.dialog.flyPosition[0] + "location 1 =" + this.parentHolder.dialog.flyPosition[1] + ",fly--isVisible =  + isVisible =" + this.parentHolder.dialog.flying);
            RelativeLayout.LayoutParams layoutParams;
            if(this.parentHolder.dialog.flying) {
               // already flying: jump straight to the focused view
               layoutParams = (RelativeLayout.LayoutParams)this.parentHolder.flyImage.getLayoutParams();
               layoutParams.leftMargin = this.parentHolder.dialog.flyPosition[0];
               layoutParams.topMargin = this.parentHolder.dialog.flyPosition[1];
               this.parentHolder.flyImage.setLayoutParams(layoutParams);
               ExitDialog.setFlyPosition(this.parentHolder.flyLayout, this.parentHolder.dialog.flyPosition[0], this.parentHolder.dialog.flyPosition[1]);
               this.parentHolder.flyLayout.setVisibility(View.VISIBLE);
            } else {
               LogUtil.i(ExitDialog.TAG, "fly--v.getMeasuredWidth() =" + view.getMeasuredWidth() + "v.getMeasuredHeight() = " + view.getMeasuredHeight());
               // This listener never sets flying itself, so whether later focus changes jump or
               // animate depends on how ExitDialog handles that flag.
               ExitDialog.startFlyAnimation(this.parentHolder.dialog, this.parentHolder.flyLayout, this.parentHolder.flyImage, view.getMeasuredWidth(), view.getMeasuredHeight(), this.parentHolder.dialog.flyPosition[0], this.parentHolder.dialog.flyPosition[1]);
            }
         }

      }
   }
}

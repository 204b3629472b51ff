/*
 * Shows an untitled, full-screen dialog with a progress bar; the constructor builds the window
 * once, and callers then report a position and total through setProgress.
 */
package com.brivelia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.brivelia.common.R;

public class PlayerPlugDialog extends Dialog {
    private ProgressBar mBar;

    public PlayerPlugDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_player_plug);
        mBar = (ProgressBar) findViewById(R.id.progress_down);
        final Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With dim amount zero, the dim flag added below leaves the content behind undarkened.
        lp.dimAmount = 0.0F;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A BitmapDrawable with no bitmap draws nothing, so the window's default dialog background
        // is removed.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setProgress(int pos, int size) {
        // The bar is null if the layout has no progress_down view; updates are then ignored.
        if (mBar != null){
            // max first, otherwise the progress gets clamped to the old max
            mBar.setMax(size);
            mBar.setProgress(pos);
        }
    }

}

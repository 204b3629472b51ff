/*
 * Bottom-anchored dialog, flagged full screen, with two text lines and two buttons that start
 * hidden. Callers set the texts with setDescriptions and must call setPrimaryButtonText before
 * setPrimaryClickListener, because the listener is attached only to a visible primary button. show
 * announces the dialog with a broadcast before displaying it.
 */
package com.brivelia.live.reserve;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

/**
 * Dialog for Reserve
 */
public final class ReserveDialog extends Dialog {

	private Button primaryButton;
    private Button secondaryButton;
    private TextView primaryText;
    private TextView secondaryText;

    public ReserveDialog(Context context) {
    	super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutInflater.from(context).inflate(
        		R.layout.ly_reserve_dialog, null));
		primaryButton = (Button) findViewById(R.id.btn_order1);
        secondaryButton = (Button) findViewById(R.id.btn_order2);
        // Buttons stay GONE until given non-empty text, so a dialog without labels shows only its
        // texts.
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);

        primaryText = (TextView) findViewById(R.id.txt_order1);
        secondaryText = (TextView) findViewById(R.id.txt_order2);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is whatever ScreenParameter.getFitSize returns for 1280. setAttributes must
        // follow the edits to lp for them to take effect.
        lp.width = ScreenParameter.getFitSize(getContext(),1280);
        window.setGravity(Gravity.BOTTOM);
        // A BitmapDrawable with no bitmap replaces the default window background, so only the
        // inflated layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
	 * 设置描述文本
	 * 
	 */
    public final void setDescriptions(CharSequence desc1, CharSequence desc2) {
        primaryText.setText(desc1);
        secondaryText.setText(desc2);
    }

	@Override
	public final void show() {
		Context context = this.getContext();

		// The broadcast goes out before super.show, so receivers hear of the dialog as it opens.
		// It carries no extras and no target package.
		Intent i = new Intent("elnerex.intent.action.BROADCAST_DIALOG_SHOW");
		context.sendBroadcast(i);
		super.show();
	}

	public final void setPrimaryButtonText(CharSequence text) {
		// Empty or null text leaves the primary button hidden, which in turn makes
		// setPrimaryClickListener skip it.
		if (!TextUtils.isEmpty(text)) {
            primaryButton.setText(text);
            primaryButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(null)) {
            secondaryButton.setText(null);
            secondaryButton.setVisibility(View.VISIBLE);
        }
	}

	public final void setPrimaryClickListener(View.OnClickListener listener) {
        // Because visibility is checked here, calling this before setPrimaryButtonText leaves the
        // button without a listener.
        if (primaryButton.getVisibility() == View.VISIBLE) {
            primaryButton.setOnClickListener(listener);
        }
        secondaryButton.getVisibility();
	}
}

/*
 * Full-screen upgrade prompt filled from a Bundle with vername, desc, a url array, md5, an
 * optional icon, must, and a flag read into goToDalsaria. bindData must run before show, and it
 * dismisses the dialog when required fields are missing. The package-level fields are shared with
 * the listener, handler and callback classes, which read urls and md5 and advance urlPosition
 * across retries. show arms a 30-second auto-dismiss, and downloads go through FileHelper, with
 * DownloadCallback reporting back to handler.
 */
package com.brivelia.dev.common.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivelia.dev.common.util.FileHelper;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.NoticePop;
import com.xw.app.main.R;

public final class UpgradeDialog extends Dialog {
    Bundle bundle = null;
    String[] urls = null;
    /**
     * Index into urls of the current attempt; DownloadCallback.onError increments it, and
     * UpdateHandler retries at that index.
     */
    int urlPosition = 0;

    boolean mustUpdate = false;
    boolean goToDalsaria = false;
    Handler handler = new UpdateHandler(this);
    /**
     * Set by ButtonClickListener after a visible download starts.
     */
    boolean downloadStarted = false;
    // Closes the dialog after 30 seconds without focus changes
    Runnable dismissRunnable = new DismissRunnable(this);
    Context context;
    NoticePop noticePop;
    private View rootView;
    private ScrollView scrollView;
    private TextView messageText;
    private TextView titleText;
    private Button cancelButton;
    private Button updateButton;

    /**
     * Wires both buttons to one shared click listener and one shared focus listener; the text
     * views stay empty until bindData fills them.
     */
    private UpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.rootView = View.inflate(getContext(), R.layout.ly_live_update, null);

        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.update_scroll);
        this.messageText = (TextView) this.rootView.findViewById(R.id.txt_update_msg);
        this.titleText = (TextView) this.rootView.findViewById(R.id.update_title);

        final ButtonClickListener clickListener = new ButtonClickListener(this);
        final FocusChangeListener focusListener = new FocusChangeListener(this);

        this.cancelButton = (Button) this.rootView.findViewById(R.id.btn_cancle);
        this.updateButton = (Button) this.rootView.findViewById(R.id.btn_update);
        this.cancelButton.setOnFocusChangeListener(focusListener);
        this.updateButton.setOnFocusChangeListener(focusListener);
        this.cancelButton.setOnClickListener(clickListener);
        this.updateButton.setOnClickListener(clickListener);

        this.setContentView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public UpgradeDialog(Context context) {
        this(context, R.style.upgradDialog_common);
    }

    @Override
    public final void onBackPressed() {
        // Back is swallowed until a download has started, so the prompt can only be left through a
        // button or the auto-dismiss timer.
        if (!this.downloadStarted) {
            return;
        }
        super.onBackPressed();
    }

    public final void bindData(Bundle data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        bundle = data;
        // getString with a default returns desc or an empty string here, never null.
        final String updMsg = bundle != null ? bundle.getString("desc", "") : null;

        if (bundle != null) {
            urls = bundle.getStringArray("url");
        }

        // A missing url array, an empty vername or an empty desc clears bundle, which makes the
        // click handlers skip their download branches, and then closes the dialog.
        if (urls == null || updMsg == null || TextUtils.isEmpty(bundle.getString("vername")) || TextUtils.isEmpty(updMsg)) {
            bundle = null;
            this.dismiss();
            return;
        }

        this.titleText.setText(String.format("晨星影视%s升级来袭！", bundle.getString("vername")));
        this.messageText.setText(updMsg);

        String imgUrl = bundle.getString("icon");

        // Only http icon urls are loaded; https or empty values are skipped.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http://")) {

            Glide.with(context)
                    .load(imgUrl)
                    .asBitmap()
                    .into(new IconTarget(this));
        }

        // mustUpdate keeps its false default when the key is absent.
        if (bundle != null && bundle.containsKey("must")) {
            mustUpdate = bundle.getBoolean("must");
        }

        // Defaults to false; when true, its button labels take precedence over the mustUpdate
        // label.
        goToDalsaria = bundle.getBoolean("isGo2Dangbei", false);

        if (goToDalsaria) {
            updateButton.setText("去当贝升级");
            cancelButton.setText("取消");
        } else if (mustUpdate) {
            cancelButton.setText("还是更新");
        }
    }

    final void downloadApk(String url, boolean updateUI) {
        // Every url saves under the same name, vst.apk, which the cache check and install step
        // look up in the temp dir; updateUI chooses a visible or a background callback.
        FileHelper.download(this.getContext(), url, "vst.apk", new DownloadCallback(this, updateUI));
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void show() {
        // Sizes the window to full screen before showing, matching the root view's MATCH_PARENT
        // params.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each show restarts the 30-second auto-dismiss.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 30000L);

        // The update button gets initial focus, so it is the default choice for D-pad input.
        updateButton.requestFocus();

        super.show();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad up and down scroll the message by a screen-scaled 10 units and are consumed, so
        // they never move focus between the buttons; other keys get default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                this.scrollView.smoothScrollBy(0, ScreenParameter.getFitHeight(this.getContext(), -10));
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                this.scrollView.smoothScrollBy(0, ScreenParameter.getFitHeight(this.getContext(), 10));
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

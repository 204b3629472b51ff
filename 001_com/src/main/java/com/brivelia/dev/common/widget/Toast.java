/*
 * Provides a toast-style message that uses a custom inflated TextView with a rounded background
 * instead of the platform's default look. All instances share one static platform toast. makeText
 * posts a cancel of the current one to the UI thread and then replaces the static field, and show
 * posts a show of whatever the field holds when it runs. It also keeps a lazily created, weakly
 * referenced bottom-centred dialog built from the same layout.
 */
package com.brivelia.dev.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.drawable.RoundBackgroundFactory;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

import java.lang.ref.WeakReference;

public class Toast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * Has the same value as LENGTH_LONG, so the two-argument overloads create long toasts.
     */
    public static final int LENGTH_MIDDLE = 1;

    private Toast() {
    }

    public static Toast makeText(final Context context, final int resId,
                                 final int duration) {

        return makeText(context, context.getString(resId), duration);
    }

    /**
     * Shared by every Toast wrapper. Showing any wrapper shows the most recently built platform
     * toast.
     */
    static android.widget.Toast toast;

    public static Toast makeText(final Context context,
                                 final CharSequence text, final int duration) {

        // Cancelling on the UI thread keeps the previous toast from staying on screen under the
        // new one.
        MainThreadRunner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
            }
        });


        // This local shadows the static field, so the static one is accessed as Toast.toast below.
        Toast toast = new Toast();
        Toast.toast = new android.widget.Toast(context);
        Toast.toast.setDuration(duration);
        TextView contentTextView = (TextView) View.inflate(context,
                R.layout.ly_toast, null);
        contentTextView.setBackgroundDrawable(RoundBackgroundFactory.createRoundBackground(context));
        contentTextView.setText(text);
        Toast.toast.setView(contentTextView);
        return toast;
    }

    public static Toast makeText(final Context context,
                                 final CharSequence text) {
        return makeText(context, text, LENGTH_MIDDLE);
    }

    public static Toast makeText(final Context context, final int resId) {
        return makeText(context, context.getString(resId));
    }


    public void show() {
        MainThreadRunner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast != null)
                    toast.show();
            }
        });
    }

    private static WeakReference<ToastDialog> sWeakToast;

    /**
     * Builds a new dialog when none has been made yet or the previous one was garbage collected.
     * It returns the reference, so a caller must still call get().
     */
    private static WeakReference<ToastDialog> getDialog(Context context) {
        if (sWeakToast == null || sWeakToast.get() == null) {
            ToastDialog toastDialog = new ToastDialog(context, R.style.control_dialog);
            sWeakToast = new WeakReference<ToastDialog>(toastDialog);
        }
        return sWeakToast;
    }

    private static class ToastDialog extends Dialog {
        private TextView mContentView;

        public ToastDialog(Context context) {
            super(context);
            init();
        }

        public ToastDialog(Context context, int theme) {
            super(context, theme);
            init();
        }

        private void init() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            initView();
            setWindowsParameter();
        }

        private void initView() {
            mContentView = (TextView) View.inflate(getContext(),
                    R.layout.ly_toast, null);
            mContentView.setBackgroundDrawable(RoundBackgroundFactory.createRoundBackground(getContext()));
            setContentView(mContentView);
        }

        /**
         * FLAG_NOT_FOCUSABLE keeps the dialog from taking key focus away from the window behind
         * it. It sits centred at the bottom, lifted by a y offset of ScreenParameter.getFitHeight
         * for 140.
         */
        private void setWindowsParameter() {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.y = ScreenParameter.getFitHeight(getContext(), 140);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAttributes(lp);
        }

        public TextView getContentView() {
            return mContentView;
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }
}

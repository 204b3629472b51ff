package com.brivelia.dev.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.app.main.R;

/**
 * A small notice in a screen corner: a hint line chosen by the flag (0 a programme to watch, 4 a
 * download in progress) and the message. Clicking it hands over to the control.
 */
public class NoticePop extends PopupWindow {

    public static final int FLAG_RECOMMEND = 0;
    public static final int FLAG_DOWNLOAD = 4;

    public interface INoticeControl {
        void onNoticeClick();
    }

    private final Context mContext;
    private final View mContentView;
    private final TextView mTxtHint;
    private final TextView mTxtMessage;
    INoticeControl mControl;
    private int mFlag = -1;
    private Object mNoticeObject;

    public NoticePop(Context context) {
        super(context);
        mContext = context;
        mContentView = View.inflate(context, R.layout.ly_vst_notice, null);
        mTxtHint = (TextView) mContentView.findViewById(R.id.txt_notice_hint);
        mTxtMessage = (TextView) mContentView.findViewById(R.id.txt_notice_msg);
        mContentView.setOnClickListener(new NoticeClickListener(this));
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable: the keys stay with the player underneath.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setControl(INoticeControl control) {
        mControl = control;
    }

    public void setNoticeFlag(int flag) {
        mFlag = flag;
        if (flag == FLAG_RECOMMEND) {
            mTxtHint.setText(R.string.common_notice_hint_recommend);
        } else if (flag == FLAG_DOWNLOAD) {
            mTxtHint.setText(R.string.common_notice_hint_download);
        } else {
            mTxtHint.setText("");
        }
    }

    public void setNoticeMessage(String message) {
        mTxtMessage.setText(message);
    }

    /** The message with a second line (e.g. the programme and its channel); sub may be null. */
    public void setNoticeMessage(String message, String sub) {
        mTxtMessage.setText(TextUtils.isEmpty(sub) ? message : message + "\n" + sub);
    }

    public void setNoticeObject(Object object) {
        mNoticeObject = object;
    }

    public Object getNoticeObject() {
        return mNoticeObject;
    }

    /** With the animation on, the notice fades out; off, it goes at once. */
    public void setDismissAnimation(boolean animate) {
        setAnimationStyle(animate ? android.R.style.Animation_Toast : 0);
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }
}

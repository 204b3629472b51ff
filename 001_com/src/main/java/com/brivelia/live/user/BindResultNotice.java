package com.brivelia.live.user;

import android.content.Context;

import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.R;

/**
 * 绑定微信的结果提示: a short notice that the WeChat bind succeeded or failed.
 */
final class BindResultNotice {

    private final Context mContext;

    BindResultNotice(Context context) {
        mContext = context;
    }

    void show(boolean success, int durationMillis) {
        Toast.makeText(mContext, mContext.getString(success ? R.string.user_bind_success : R.string.user_bind_fail),
                durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

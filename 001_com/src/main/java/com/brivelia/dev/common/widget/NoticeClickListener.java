package com.brivelia.dev.common.widget;

import android.view.View;

/**
 * A click on the notice tells its control and closes the notice.
 */
final class NoticeClickListener implements View.OnClickListener {
    final NoticePop pop;

    NoticeClickListener(NoticePop pop) {
        this.pop = pop;
    }

    @Override
    public final void onClick(View v) {
        if (pop.mControl != null) {
            pop.mControl.onNoticeClick();
        }
        pop.dismissPop();
    }
}

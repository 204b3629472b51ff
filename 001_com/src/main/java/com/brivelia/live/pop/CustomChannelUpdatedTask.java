/*
 * Runnable for when custom channels have been updated: it dismisses the pop first, then logs a
 * warning and shows a fixed toast through pop.context.
 */
package com.brivelia.live.pop;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;

final class CustomChannelUpdatedTask implements Runnable {

    final EditCustomPop pop;

    CustomChannelUpdatedTask(EditCustomPop editcustompop) {
        pop = editcustompop;
    }

    @Override
    public final void run() {
        pop.dismiss();
        LogUtil.w((new StringBuilder()).append("\u9891\u9053\u5DF2\u66F4\u65B0 ").toString());
        Toast.makeText(pop.context, "\u81EA\u5EFA\u9891\u9053\u5DF2\u66F4\u65B0\uFF0C\u8BF7\u6253\u5F00\u9891\u9053\u5217\u8868\u67E5\u770B\uFF01").show();
    }
}

/*
 * Reacts to the cover-or-merge choice from the share-code dialog. It first empties the pop's
 * number pad on the calling thread, then hands the chosen flag to SaveChannelsTask on the
 * background executor.
 */
package com.brivelia.live.pop;

import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.live.view.ChooseCustomDialog;

final class ChooseCustomCallback implements ChooseCustomDialog.CallBack {
    final ShowChooseDialogTask parent;

    ChooseCustomCallback(ShowChooseDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onclick(boolean isCover) {
        parent.parent.pop.numLayout.clearAll();
        BackgroundExecutor.execute2(new SaveChannelsTask(this, isCover));
    }
}

/*
 * Decides how a fetched share code is applied. If the pop already holds custom channels (listener
 * count above zero), it shows the choice dialog, created once and reused. Otherwise it calls
 * updateShareCode directly with cover set to true, since there is nothing to keep.
 */
package com.brivelia.live.pop;

import com.brivelia.live.view.ChooseCustomDialog;

final class ShowChooseDialogTask implements Runnable {
    final UrlFetchTask parent;

    ShowChooseDialogTask(UrlFetchTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.pop.listener.getCount() > 0) {
            if (parent.pop.chooseDialog == null) {
                parent.pop.chooseDialog = new ChooseCustomDialog(parent.pop.context);
                parent.pop.chooseDialog.setCallBack(new ChooseCustomCallback(this));
            }
            parent.pop.chooseDialog.show();
        } else {
            parent.pop.updateShareCode(parent.pop.code, true);
        }
    }
}

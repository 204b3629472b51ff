/*
 * Background step that runs after the user picks cover or merge, reaching the pop through the
 * callback, dialog task and fetch task. When not covering and a manager exists, every custom-type
 * channel is unhidden by vid and name through a fresh ChannelDb. In both cases the pop's stored
 * code and the flag then go to updateShareCode.
 */
package com.brivelia.live.pop;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.ChannelDb;

import java.util.List;

final class SaveChannelsTask implements Runnable {
    final ChooseCustomCallback parent;
    final boolean isCover;

    SaveChannelsTask(ChooseCustomCallback parent, boolean isCover) {
        this.parent = parent;
        this.isCover = isCover;
    }

    @Override
    public final void run() {
        if (!isCover) {
            if (parent.parent.parent.pop.manager != null) {
                List<Channel> channels = parent.parent.parent.pop.manager.getChannelsByType(LiveControllerManager.CUSTOM_TYPE);
                if (channels != null && channels.size() > 0) {
                    ChannelDb dbHelper = new ChannelDb(parent.parent.parent.pop.context);
                    for (Channel c : channels) {
                        dbHelper.unhideChannel(c.vid, c.name);
                    }
                }
            }
        }
        parent.parent.parent.pop.updateShareCode(parent.parent.parent.pop.code, isCover);
    }
}

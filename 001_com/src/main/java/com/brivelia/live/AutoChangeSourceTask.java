/*
 * Posted by SourceTimeoutTask on a load timeout; asks the manager to switch automatically to the
 * url at the given index, with both flags true.
 */
package com.brivelia.live;

final class AutoChangeSourceTask implements Runnable
{
    final SourceTimeoutTask parent;
    final int index;

    AutoChangeSourceTask(SourceTimeoutTask parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public final void run() {
        this.parent.manager.autoChangeSource(true, index, true);
    }
}

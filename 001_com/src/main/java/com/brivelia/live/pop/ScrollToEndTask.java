/*
 * Runnable that scrolls hideList to its last entry, e.g. position 4 of 5, at a screen-scaled top
 * offset, without waiting for a layout pass.
 */
package com.brivelia.live.pop;

import com.brivelia.dev.common.util.ScreenParameter;

final class ScrollToEndTask
	implements Runnable
{

	ScrollToEndTask(EditChannelPop editchannelpop)
	{
		pop = editchannelpop;
	}

	@Override
	public final void run()
	{
		int i = pop.hideAdapter.getCount();
		pop.hideList.setSelectionFromTop(i - 1, ScreenParameter.getFitHeight(pop.context, 295));
	}

	final EditChannelPop pop;
}

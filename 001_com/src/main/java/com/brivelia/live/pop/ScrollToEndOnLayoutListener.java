/*
 * Waits for the next global layout, unregisters itself first so it runs only once per
 * registration, then scrolls hideList to its last entry.
 */
package com.brivelia.live.pop;

import android.view.ViewTreeObserver;

import com.brivelia.dev.common.util.ScreenParameter;

final class ScrollToEndOnLayoutListener
	implements ViewTreeObserver.OnGlobalLayoutListener
{

	ScrollToEndOnLayoutListener(EditChannelPop editchannelpop)
	{
		pop = editchannelpop;
	}

	@Override
	public final void onGlobalLayout()
	{
		pop.hideList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int i = pop.hideAdapter.getCount();
		// With 5 entries it selects position 4 and places it at a screen-scaled offset from the
		// top.
		pop.hideList.setSelectionFromTop(i - 1, ScreenParameter.getFitHeight(pop.context, 295));
	}

	final EditChannelPop pop;
}

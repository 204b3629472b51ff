/*
 * Sorts channels by sortKey with an English-locale Collator and returns -1, 0 or 1. Both arguments
 * must be Channel objects, because they are cast without a check.
 */
package com.brivelia.live.db;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class ChannelComparator implements Comparator{

	@Override
	public final int compare(Object lhs, Object rhs) {
		Channel c1 = (Channel) lhs;
		Channel c2 = (Channel) rhs;
		Collator instance = Collator.getInstance(Locale.ENGLISH);
		if (instance.compare(c1.sortKey, c2.sortKey) < 0) {
			return -1;
		} else if (instance.compare(c1.sortKey, c2.sortKey) > 0) {
			return 1;
		} else {
			return 0;
		}
	}
	
}

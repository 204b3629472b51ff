/*
 * Treats a null list the same as an empty one.
 */
package com.brivelia.dev.common.util;

import java.util.List;

public final class ListUtils {
	public static boolean isEmpty(List items) {
		return null == items || items.isEmpty();
	}
}

/*
 * Static checks for strings, collections and maps; each returns true only for a non-null,
 * non-empty value.
 */
package com.zalranex.tvs.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 为了简化空判断，节省代码，新建该类（主要用在前端取值不为空，界面显示的前期判断）
 * 
 */
public final class NullCheckUtils {

	/**
	 * 字符串判空
	 */
	public static final boolean isNotNull(String str) {
		// The literal "null" counts as empty and the match is case-sensitive, so "null" gives
		// false while "NULL" gives true.
		if(str != null && str.length() > 0 && ! "null".equals(str))
			return true;
		return false;
	}
	
	/**
	 * 集合判空
	 */
	public static final boolean isNotEmptyCollection(Collection<?> collection) {
		if (collection != null && collection.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Map判空
	 */
	public static final boolean isNotEmptyMap(Map<?,?> map) {
		if (map != null && map.size() > 0) {
			return true;
		}
		return false;
	}
}

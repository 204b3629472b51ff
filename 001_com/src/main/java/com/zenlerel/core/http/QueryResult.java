/*
 * Marker interface with no members, typed by a BaseBean result.
 */
package com.zenlerel.core.http;

public interface QueryResult <E extends BaseBean> {
	
}

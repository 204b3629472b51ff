/*
 * Unchecked exception whose getMessage returns its own field a rather than the message stored by
 * RuntimeException.
 */
package com.umeng.analytics.social;

/**
 * 自定义异常类
 *
 */
public class a_2 extends RuntimeException {
	private String a;

	@Override
	public String getMessage() {
		return a;
	}
}

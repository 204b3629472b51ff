/*
 * Holds one server reply: a status, a message, a data string and an optional exception. The
 * defaults are -1, empty strings and null.
 */
package com.umeng.analytics.social;

/**
 * 对来自服务器的返回进行封装
 *
 */
public class d {
	private int a = -1;

	private String b = "";

	private String c = "";

	private Exception d = null;

	public d(int _status) {
		a = _status;
	}

	public d(int _status, Exception e) {
		a = _status;
		d = e;
	}

	public void a(String _msg) {
		b = _msg;
	}

	public void b(String _data) {
		c = _data;
	}

	@Override
	public String toString() {
		// The fields are joined with CRLF, and the exception is left out.
		return ("status=" + a + "\r\nmsg:  " + b + "\r\ndata:  " + c);
	}
}

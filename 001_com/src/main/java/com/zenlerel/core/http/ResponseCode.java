/*
 * Status codes for the HTTP layer; DomainCounter resets on 200 and ignores -3.
 */
package com.zenlerel.core.http;

public class ResponseCode {

	public static final int RESPONSE_ERROR_CODE_NETWORK_DISCONNECTION = -3;

	public static final int RESPONSE_ERROR_CODE_UNKNOWN = -1;

	public static final int RESPONSE_ERROR_CODE_TIMEOUT = -2;

	public final static int RESPONSE_CODE_OK = 200;

}

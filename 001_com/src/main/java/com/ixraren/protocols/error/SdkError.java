/*
 * Holds the parts of one SDK error and joins them into an error-code string, optionally followed
 * by the message.
 */
package com.ixraren.protocols.error;

import android.text.TextUtils;

public class SdkError {
	public Type code_type = Type.TYPE_CONN;
	public int code_status = -1;
	public int code_real;
	public String urlEnum;
	public String code_third;
	public String code_player = "";
	public String sourceUrl;
	/** 错误信息描述 **/
	public String msg;

	public String serverCode;
	/**
	 * Overwrites code_third on each getErrorCodeMsg call. One branch joins urlEnum and
	 * code_player; the other joins urlEnum, code_real and serverCode when it is non-empty.
	 */
	private void buildThirdCodeStr(){
		if(urlEnum == "E0"
				|| urlEnum == "E1" || urlEnum == "S0"){
			code_third = urlEnum + code_player;
		}else{
			code_third = urlEnum + code_real + ( TextUtils.isEmpty(serverCode) ? "" : serverCode );
		}
	}
	public String getErrorCodeMsg() {
		buildThirdCodeStr();
		return code_third;
	}
	
	public String getErrorMsg() {
		// A null msg is appended as the text "null".
		return getErrorCodeMsg() + msg;
	}
}

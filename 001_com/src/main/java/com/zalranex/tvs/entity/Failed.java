/*
 * Enumerates display and request failure kinds, each pairing a fixed numeric code with a Chinese
 * message that callers read through the two getters.
 */
package com.zalranex.tvs.entity;

/**
 * 展示错误
 * 
 */
public enum Failed {

	/** 物料解析失败 */
	FAILED_SHOW_UNPARSING(0, "物料解析失败"),
	/** 物料加载超时 */
	FAILED_SHOW_OUTTIME(1, "物料加载超时"),
	/** 物料请求超时 */
	FAILED_REQUEST_OUTTIME(2, "物料请求超时"),
	/**参数校验错误*/
	FAILED_REQUEST_PARAMETER_ERROR(-8,"参数校验错误"),
	/** 参数格式错误*/
	FAILED_REQUEST_PARAMETER_MALFORMED(-2,"参数格式错误"),
	/**解密失败*/
	FAILED_REQUEST_DECRYPTION(-1,"解密失败"),
	/**系统错误*/
	FAILED_REQUEST_SYSTEM(-9,"系统错误"),
	/**展示超量*/
	FAILED_REQUEST_DISPLAY_EXCESS(3,"展示超量"),
	/**无填充*/
	FAILED_REQUEST_NO_FILL(101,"无填充"),
	/**参数获取错误*/
	FAILED_REQUEST_PARAMS_ERROR(102,"参数获取错误"),
	/**初始化失败*/
	FAILED_INIT_FAILED(103,"初始化失败"),
	/**视频下载失败*/
	FAILED_VIDEODOWNLOAD_FAILED(104,"视频下载失败"),
	/**视频初始化失败*/
	FAILED_VIDEOINIT_FAILED(105,"视频初始化失败"),
	/**视频播放失败*/
	FAILED_VIDEOPLAY_FAILED(106,"视频播放失败");
	
	

	/**
	 * Codes are unique but do not follow declaration order (negatives, 0 to 3, 101 to 106), so
	 * getCode, not ordinal(), gives the code.
	 */
	private int code;
	private String msg;

	/**
	 * Runs once per constant; nothing here reassigns code or msg afterwards.
	 */
	private Failed(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public final int getCode() {
		return code;
	}

	public final String getMsg() {
		return msg;
	}

}

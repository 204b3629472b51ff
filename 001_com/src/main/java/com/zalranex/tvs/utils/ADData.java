/*
 * Holds one ad entry as it moves through preloading: the image URL, its type, the downloaded
 * bytes, the parsed ADResponse, and an HTML string. ADPreloadData fills that string with an inline
 * image or, for videos, with a local file path.
 */
package com.zalranex.tvs.utils;

import com.zalranex.tvs.entity.ADResponse;

public class ADData {
	/**
	 * The image thread in ADPreloadData skips ADVideo entries and fetches the image for every
	 * other type.
	 */
	public enum Type {
		ADImg, ADHtml, ADVideo, RecommendImg
	}

	/**
	 * 广告图片地址
	 */
	private String _imgUrl;

	/**
	 * 广告参数
	 */
	private String _parameter;

	/**
	 * 这条数据的图片的类型(图片广告?视频广告?没图片?)
	 */
	private Type _type = Type.ADImg;

	/**
	 * 图片的字节数组
	 */
	private byte[] _imgBytes;

	/**
	 * ADResponse
	 */
	private ADResponse _adResponse;
	
	/**
	 * 是否首次展示
	 */
	private int _isFirstShow = 0;
	
	/**
	 * 换过本地图片的新Html代码
	 */
	private String _newHtml;

	/**
	 * 图片标签
	 */
	private String _imgTag;

	public ADResponse getAdResponse() {
		return _adResponse;
	}

	public void setAdResponse(ADResponse adResponse) {
		this._adResponse = adResponse;
	}

	public String getImgUrl() {
		return _imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this._imgUrl = imgUrl;
	}

	public String getParameter() {
		return _parameter;
	}

	public void setParameter(String parameter) {
		this._parameter = parameter;
	}

	public Type getType() {
		return _type;
	}

	public void setType(Type type) {
		this._type = type;
	}

	public byte[] getImgBytes() {
		return _imgBytes;
	}

	public void setImgBytes(byte[] imgBytes) {
		this._imgBytes = imgBytes;
	}

	public int getIsFirstShow() {
		return _isFirstShow;
	}

	public void setIsFirstShow(int _isFirstShow) {
		this._isFirstShow = _isFirstShow;
	}

	/**
	 * Video entries reuse this field to hold the cached or downloaded file path.
	 */
	public String getNewHtml() {
		return _newHtml;
	}

	public void setNewHtml(String newHtml) {
		_newHtml = newHtml;
	}

	public String getImgTag() {
		return _imgTag;
	}

	public void setImgTag(String imgTag) {
		_imgTag = imgTag;
	}
	

}

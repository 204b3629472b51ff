/*
 * Holds the display data for a single ad. setAdResponse reads an AdEntity and sets the type, image
 * URL, HTML or page URL, and display time from its adType code. It also keeps the entity, which
 * show, completion and click then call to send their reports.
 */
package com.zalranex.tv.utils;

import android.text.TextUtils;

import com.zalranex.tv.entity.AdEntity;

public class AdData {
	public enum Type {
		/**
		 * These numeric codes are separate from the adType codes read in setAdResponse; for
		 * example, adType 3 maps to ADVideo, whose code here is 4.
		 */
		ADImg(0), ADHtml(2), ADVideo(4), RecommendImg(1), ADURL(3), GIF(5);
		private int type;

		Type(int type) {
			this.type = type;
		}

		public final int getType() {
			return this.type;
		}

	}

	private Type type = Type.ADImg;
	private String imgUrl;
	private String parameter;
	private byte[] imgBytes;
	private int isFirstShow = 0;
	private String newHtml; // ADhtml 的数据
	private String htmlurl;
	private String imgTag;
	private int time;
	private boolean json = false;
	/** 是否是视频广告 */
	private boolean video = false;

	public boolean isVideo() {
		return video;
	}

	public boolean isJson() {
		return json;
	}

	public void setJson(boolean json) {
		this.json = json;
	}

	/**
	 * Does nothing until an entity is set; a video ad sends playReport instead of showReport.
	 */
	public void show(IManager manager) {
		if (adResponse != null) {
			if (!video) {
				adResponse.showReport(manager);
			} else {
				adResponse.playReport(manager);
			}
		}
	}

	public void completion(IManager manager) {
		if (adResponse != null) {
			adResponse.playEndReport(manager);
		}
	}

	public void click(IManager manager) {
		if (adResponse != null) {
			adResponse.clickReport(manager);
		}
	}

	/**
	 * A time of zero or less is replaced with 15 and stored, so a showTime of 0 reads back as 15
	 * from then on.
	 */
	public int getTime() {
		if (time <= 0) {
			time = 15;
		}
		return time;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public AdEntity adResponse;

	public AdEntity getAdResponse() {
		return adResponse;
	}

	/**
	 * 解析adEntity 设置 data
	 */
	public void setAdResponse(AdEntity adResponse) {
		// A null argument leaves the previous entity and all fields unchanged.
		if (adResponse == null) {
			return;
		}
		this.adResponse = adResponse;
		int adType = adResponse.adType;
		// Any code not listed, such as 1, keeps the current type, but the time is still set below;
		// case 0 keeps the type too, which is ADImg only if nothing changed it.
		switch (adType) {
		case 6:
			setHtmlurl(adResponse.adm);
			setType(Type.ADURL);
			break;
		case 4:
			String imgTag = PreloadUtil.getImgTagHTML(adResponse.adm);
			// The image tag and URL are stored only when both are found, but the raw HTML is kept
			// either way.
			if (imgTag != null) {
				String imgUrl = PreloadUtil.getImgUrlBuyImgTag(imgTag);
				if (imgUrl != null) {
					setImgTag(imgTag);
					setImgUrl(imgUrl);
				}
			}
			setNewHtml(adResponse.adm);
			setType(Type.ADHtml);
			break;
		case 0:
			setImgUrl(adResponse.adm);
			break;
		case 3:
			setImgUrl(adResponse.adm);
			setType(Type.ADVideo);
			break;
		case 11:
			// 图片地址包装成 HTML 页面展示
			String imgPath = adResponse.adm == null ? "" : TextUtils.htmlEncode(adResponse.adm);
			String newHtml = "<html><body bgcolor='#f3f3f3'><div align=center><img src='"+imgPath+"'/></div></body></html>";
			setNewHtml(newHtml);
			setType(Type.ADHtml);
			break;
		}

		setTime(adResponse.showTime);
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		// This is the only place video is changed, and it is only ever set to true, so setting
		// another type afterwards does not clear it.
		if (Type.ADVideo == type) {
			video = true;
		}
		this.type = type;
	}

	public byte[] getImgBytes() {
		return imgBytes;
	}

	public void setImgBytes(byte[] imgBytes) {
		this.imgBytes = imgBytes;
	}

	public int getIsFirstShow() {
		return isFirstShow;
	}

	public void setIsFirstShow(int isFirstShow) {
		this.isFirstShow = isFirstShow;
	}

	public String getNewHtml() {
		return newHtml;
	}

	public void setNewHtml(String newHtml) {
		this.newHtml = newHtml;
	}

	public String getImgTag() {
		return imgTag;
	}

	public void setImgTag(String imgTag) {
		this.imgTag = imgTag;
	}

}

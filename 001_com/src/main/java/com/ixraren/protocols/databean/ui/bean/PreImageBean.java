/*
 * Carries image settings for one vid: big and small image URLs, image interval, grid rows and
 * columns, height, plus live start time and item count. The grid and height setters choose what to
 * store from the current mediaType, which starts as VOD. So setMediaType must be called before
 * them for the LIVE rules to apply.
 */
package com.ixraren.protocols.databean.ui.bean;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.iplayer.MediaType;

import java.io.Serializable;

public class PreImageBean implements Serializable {

	private String vid;
	private String imgBigUrl;
	private String imgSmallUrlWithPos;
	private int imgInterval;// 图片间隔
	private int imgRowNum;// 小图的行数
	private int imgColumnNum;// 小图的列数
	private int imgHeight;
	private MediaType mediaType = MediaType.VOD;
	private long liveStartTime;
	private int liveItemCount;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getImgBigUrl() {
		return imgBigUrl;
	}

	public void setImgBigUrl(String imgBigUrl) {
		this.imgBigUrl = imgBigUrl;
	}

	public String getImgSmallUrlWithPos() {
		return imgSmallUrlWithPos;
	}

	public void setImgSmallUrlWithPos(String imgSmallUrlWithPos) {
		this.imgSmallUrlWithPos = imgSmallUrlWithPos;
	}

	public int getImgInterval() {
		return imgInterval;
	}

	public void setImgInterval(int imgInterval) {
		this.imgInterval = imgInterval;
	}

	public int getImgRowNum() {
		return imgRowNum;
	}

	public void setImgRowNum(int imgRowNum) {
		// For LIVE the argument is ignored and DataConfig.pre_live_row is stored; setImgColumnNum
		// does the same with pre_live_column.
		if (mediaType == MediaType.LIVE) {
			this.imgRowNum = DataConfig.pre_live_row;
		}else{
			this.imgRowNum = imgRowNum;
		}
	}

	public int getImgColumnNum() {
		return imgColumnNum;
	}

	public void setImgColumnNum(int imgColumnNum) {
		if (mediaType == MediaType.LIVE) {
			this.imgColumnNum = DataConfig.pre_live_column;
		}else{
			this.imgColumnNum = imgColumnNum;
		}
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		// A non-zero DataConfig height overrides the argument. LIVE uses pre_live_height and
		// otherwise 72; VOD uses pre_vod_height and otherwise the argument. For example, VOD with
		// pre_vod_height 0 and argument 90 stores 90, while LIVE with pre_live_height 0 stores 72.
		if (mediaType == MediaType.LIVE) {
			if(DataConfig.pre_live_height != 0){
				this.imgHeight = DataConfig.pre_live_height;
			}else{
				this.imgHeight = 72;
			}
		}else{
			if(DataConfig.pre_vod_height != 0){
				this.imgHeight = DataConfig.pre_vod_height;
			}else{
				this.imgHeight = imgHeight;
			}
		}
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}


	public long getLiveStartTime() {
		return liveStartTime;
	}

	public void setLiveStartTime(long liveStartTime) {
		this.liveStartTime = liveStartTime;
	}

	public int getLiveItemCount() {
		return liveItemCount;
	}

	public void setLiveItemCount(int liveItemCount) {
		this.liveItemCount = liveItemCount;
	}

}

/*
 * Prepares a list of ADData for display by fetching their media, and tells a Handler with
 * MSG_ON_IMAGE_DOWNLOAD_COMPLATE once an entry is ready. Construction starts a background thread
 * that downloads images for the non-video entries in order. Video entries, chosen by ADResponse
 * materiel type, are taken from a monthly cache folder or passed to Downloader. Both paths send
 * the message only while isFirstPreparedFinish is false and then set it. destory resets the flag
 * and drops the list.
 */
package com.zalranex.tvs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalranex.tvs.constants.Constants;
import com.zalranex.tvs.utils.file.Downloader;
import com.zalranex.tvs.utils.file.FileHandler;
import com.zalranex.tvs.utils.http.TvBlackADWebHandler;
import com.zalranex.tvs.utils.other.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ADPreloadData {
	// 广告实体类
	private ArrayList<ADData> _ADDataList;

	// 接受到发送过来消息的Handler
	private Handler _handler;

	// 消息常量：首条广告准备完成
	public static final int MSG_ON_IMAGE_DOWNLOAD_COMPLATE = 65538;

	private Context mContext;
	/**
	 * 是否已发出首次准备完成的消息
	 */
	private boolean isFirstPreparedFinish = false;
	
	/**
	 * The list is kept by reference, and init runs from the constructor, so downloads begin as
	 * soon as the object exists.
	 */
	public ADPreloadData(Context context,ArrayList<ADData> ADDataList, Handler handler) {
		_ADDataList = ADDataList;
		_handler = handler;
		mContext = context;
		init();
	}

	private void init() {
		// 在子线程中下载非视频广告的图片，首条准备好后通知_handler
		new Thread (new Runnable() {
			
			@Override
			public void run() {
				// The size is checked again on each pass because destory may clear and null the
				// list while this thread runs; the loop then stops instead of indexing past the
				// end.
				if (_ADDataList != null) {
					int imgSize = _ADDataList.size();
					for (int i = 0; i < imgSize; i++) {
						if (_ADDataList == null || _ADDataList.size() <= i) {
							break;
						}
						ADData data = _ADDataList.get(i);
						if (data != null && data.getType() != ADData.Type.ADVideo) {
							DownLoadImage(i);
							// The message follows the first non-video download attempt whether or
							// not bytes were obtained, because DownLoadImage reports no outcome.
							if(isFirstPreparedFinish == false){
								Message message = new Message();
								message.what = MSG_ON_IMAGE_DOWNLOAD_COMPLATE;
								_handler.sendMessage(message);
								isFirstPreparedFinish = true;
							}
						}
					}
				} 
			}
		}).start();
		
		// 视频广告单独下载
		if (_ADDataList != null) {
			// This loop runs on the constructing thread and picks videos by ADResponse materiel
			// type, not by ADData.Type.
			int imgSize = _ADDataList.size();
			for (int i = 0; i < imgSize; i++) {
				if (_ADDataList == null || _ADDataList.size() <= i) {
					break;
				}
				ADData data = _ADDataList.get(i);
				if(data != null && data.getAdResponse() != null && data.getAdResponse().getMaterielType() == Constants.materielType.MATERIEL_TYPE_VIDEO){
					downloaderVideo(i);
				}
			}
		} 
		
	}

	/**
	 * 获取一条广告
	 * 
	 * @param i
	 *            数据索引
	 * @return 广告实体
	 */
	public ADData get(int i) {
		ADData data = null;
		// An out-of-range index or a released list gives null and logs an error instead of
		// throwing.
		if (_ADDataList == null || _ADDataList.size() <= i) {
			TvBlackDebug.e("ADData", "imgSize < :" + i);
		}else {
			data = _ADDataList.get(i);
		}
		return data;
	}

	/**
	 * 返回广告预加载是否完成
	 * 
	 * @return 是否加载完成
	 */
	public boolean getIsFirstPreparedFinish() {
		return isFirstPreparedFinish;
	}

	/**
	 * 下载广告图片，保存图片字节数组；Html广告还会把图片替换进新的Html代码中
	 * 
	 * @param i
	 *            数据索引
	 */

	private void DownLoadImage(int i) {
		// 取得数据
		if (_ADDataList != null) {
			ADData data = _ADDataList.get(i);
			if(data == null)
				return;
			String url = data.getImgUrl();
			URL myFileUrl = null;
			// 区分本地与网络图片- 目前不考虑本地图片的加载
			if (url != null) {
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed URL is only printed, which leaves myFileUrl null, so the entry keeps
				// no bytes.
				if (myFileUrl != null) {
					try {
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						// Only the connect timeout is set (5000 ms); reads use the connection's
						// default.
						conn.setConnectTimeout(5000);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						conn.connect();
						InputStream is = conn.getInputStream();
						// 图片数组
						byte[] buffer = PreloadUtil.input2byte(is);
						// For ADHtml, the result of PreloadUtil.ReplaceHtml for the tag, URL and
						// Base64 text replaces every occurrence of the original tag in newHtml. A
						// null newHtml stays null, and an empty encoding leaves it untouched.
						if(data.getType() == ADData.Type.ADHtml){
							String s = TvBlackADWebHandler.BASE64Encoder(buffer);
							if(s != null && !"".equals(s)){
								String img = PreloadUtil.ReplaceHtml(data.getImgTag(), data.getImgUrl(), s);
								String newHtml = null;
								if(data.getNewHtml() != null){
									newHtml = data.getNewHtml().replace(data.getImgTag(), img);
								}
								// The bounds are checked again before writing because destory may
								// have emptied the list during the download.
								if (_ADDataList != null && _ADDataList.size() > i) {
									_ADDataList.get(i).setNewHtml(newHtml);
								}
							}
						}
						if (_ADDataList!= null && _ADDataList.size() > i) {
							_ADDataList.get(i).setImgBytes(buffer);
						}
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * The cache file is <root>/tvblack/tvblackAD/vediocache/<yyyy-MM>/<md5 of url>.mp4. An
	 * existing file is used at once; otherwise Downloader is given the same path without the
	 * extension.
	 */
	private void downloaderVideo(final int i){
		if (_ADDataList != null) {
			final ADData data = _ADDataList.get(i);
			if (data == null)
				return;
			String url = data.getImgUrl();
			if(url != null){
				Date date = new Date();
				DateFormat df = new SimpleDateFormat("yyyy-MM");
				String dateNowStr= df.format(date);
				
				String paterPath = FileHandler.getFinalRootDir(mContext)+ "/tvblack/tvblackAD/vediocache/"+dateNowStr;
				String mediaPath = paterPath
						+ File.separator + StringUtils.md5(url);
				try {
					File outFile = new File(mediaPath+".mp4");
					// On a cache hit the local .mp4 path goes into newHtml and the ready message
					// is sent if it has not been sent yet.
					if (outFile.exists()) {
						_ADDataList.get(i).setNewHtml(mediaPath+".mp4");
						if(isFirstPreparedFinish == false){
							Message message = new Message();
							message.what = MSG_ON_IMAGE_DOWNLOAD_COMPLATE;
							_handler.sendMessage(message);
							isFirstPreparedFinish = true;
						}
					}else {
						Downloader downloader = new Downloader(mContext, new Downloader.DownloadListener() {
							
							@Override
							public void onDownloadComplate(boolean success, int succeedOrError,
									String path, String fileType) {
								// Only a successful download updates the entry; a failure leaves
								// it unchanged and sends no message.
								if(success){
									// A playlist result is replaced by one parsed entry: the third
									// if there are at least three, else the last. For example,
									// five entries pick index 2, two entries pick index 1, and
									// none gives a null path.
									if(fileType == ".m3u8"){
										ArrayList<String> pathList = PreloadUtil.GetUrlByFlie(path);
										if(pathList != null && pathList.size() > 0){
											if(pathList.size() >= 3){
												path = pathList.get(2);
											}else {
												path = pathList.get(pathList.size()-1);
											}
										}else {
											path = null;
										}
									}
									if (_ADDataList != null && _ADDataList.size() > i) {
										ADData data = _ADDataList.get(i);
										if(data != null)data.setNewHtml(path);
										if(isFirstPreparedFinish == false){
											Message message = new Message();
											message.what = MSG_ON_IMAGE_DOWNLOAD_COMPLATE;
											_handler.sendMessage(message);
											isFirstPreparedFinish = true;
										}
									}
								}
							}
						});
						// A missing current-month folder causes the whole vediocache tree to be
						// deleted before downloading, which removes earlier months' videos.
						File dirFile = new File(paterPath);  
			            // 当月缓存目录不存在时清理整个视频缓存目录
			            if(!dirFile.exists() || !dirFile.isDirectory()){  
			            	downloader.deleteDirectory(FileHandler.getFinalRootDir(mContext) + "/tvblack/tvblackAD/vediocache/");
			            }  
						downloader.startDownload(url, mediaPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 查询广告数据的总条数
	 * 
	 * @return 广告数据的总条数
	 */
	public int size() {
		if (_ADDataList == null) {
			return 0;
		} else {
			return _ADDataList.size();
		}
	}

	/**
	 * 释放此类
	 */
	public void destory() {
		// After this, size returns 0 and get returns null, and both the image loop and video
		// callbacks stop writing. Because the list is shared by reference, clear() also empties
		// the caller's list.
		isFirstPreparedFinish = false;
		if(_ADDataList != null){
			_ADDataList.clear();
			_ADDataList = null;
		}
	}
}

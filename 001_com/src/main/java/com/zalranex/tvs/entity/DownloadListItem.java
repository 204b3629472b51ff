/*
 * Holds one download record: its ids, request data, resource URL, local file path, status, package
 * name and two tracker URL lists. Besides plain accessors, the methods ending in S turn each
 * tracker list into one comma-joined string and back.
 */
package com.zalranex.tvs.entity;

public class DownloadListItem {
	/**
	 * Neither constructor sets id or packagename; only their setters do.
	 */
	private int id;
	private String downloadid;
	private String adid;
	private String requestid;
	private String requestbackdata;
	private String resurl; // 下载地址
	private String path; // 下载出来文件路径
	private int status; // 下载状态
	private String changeUrl;
	private String packagename;
	private String[] adactivateTrackerUrl; // 监测
	private String[] downloadedTrackerUrl; // 监测

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public DownloadListItem() {
		super();
	}

	public DownloadListItem(String downloadid, String adid, String requestid, String requestbackdata, String resurl, String path, int status,
			String changeUrl, String[] adactivateTrackerUrl, String[] downloadedTrackerUrl) {
		super();
		this.downloadid = downloadid;
		this.adid = adid;
		this.requestid = requestid;
		this.requestbackdata = requestbackdata;
		this.resurl = resurl;
		this.path = path;
		this.status = status;
		this.changeUrl = changeUrl;
		this.adactivateTrackerUrl = adactivateTrackerUrl;
		this.downloadedTrackerUrl = downloadedTrackerUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDownloadid() {
		return downloadid;
	}

	public void setDownloadid(String downloadid) {
		this.downloadid = downloadid;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public String getRequestbackdata() {
		return requestbackdata;
	}

	public void setRequestbackdata(String requestbackdata) {
		this.requestbackdata = requestbackdata;
	}

	public String getResurl() {
		return resurl;
	}

	public void setResurl(String resurl) {
		this.resurl = resurl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getChangeUrl() {
		return changeUrl;
	}

	public void setChangeUrl(String changeUrl) {
		this.changeUrl = changeUrl;
	}

	public String[] getAdactivateTrackerUrl() {
		return adactivateTrackerUrl;
	}

	public void setAdactivateTrackerUrl(String[] adactivateTrackerUrl) {
		this.adactivateTrackerUrl = adactivateTrackerUrl;
	}

	/**
	 * Puts a comma before every element and then drops the first character, so {"a","b"} becomes
	 * "a,b" and an empty array becomes "". A null array raises an exception inside the try block,
	 * which is printed, and the method returns "".
	 */
	public String getAdactivateTrackerUrlS() {
		try {
			if (adactivateTrackerUrl.length == 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (String string : adactivateTrackerUrl) {
				// A null element is appended as the text "null", because string concatenation
				// converts it that way.
				sb.append("," + string);
			}
			String ss = sb.toString();
			return ss.substring(1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Splits on commas, so "a,b" becomes {"a","b"}, and a URL that itself contains a comma comes
	 * back as several entries. An empty string leaves the current array unchanged, and a null
	 * string raises an exception that is caught and printed.
	 */
	public void setAdactivateTrackerUrlS(String adactivateTrackerUrlS) {
		try {
			if (adactivateTrackerUrlS.length() > 0) {
				this.adactivateTrackerUrl = adactivateTrackerUrlS.split(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String[] getDownloadedTrackerUrl() {
		return downloadedTrackerUrl;
	}

	public void setDownloadedTrackerUrl(String[] downloadedTrackerUrl) {
		this.downloadedTrackerUrl = downloadedTrackerUrl;
	}

	/**
	 * Joins the list in the same way as getAdactivateTrackerUrlS: "" for an empty array, and ""
	 * after a printed exception for null.
	 */
	public String getDownloadedTrackerUrlS() {
		try {
			if (downloadedTrackerUrl.length == 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (String string : downloadedTrackerUrl) {
				sb.append("," + string);
			}
			String ss = sb.toString();
			return ss.substring(1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Works as the inverse of the getter, with the same comma split and the same handling of empty
	 * and null input as setAdactivateTrackerUrlS.
	 */
	public void setDownloadedTrackerUrlS(String downloadedTrackerUrlS) {
		try {
			if (downloadedTrackerUrlS.length() > 0) {
				this.downloadedTrackerUrl = downloadedTrackerUrlS.split(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Serializable record for one recommended app, filled field by field through setters. Callers read
 * back its package name and download link.
 */
package com.obdera.frame.bean;

/**
 * 推荐的应用
 */
public class MoreAppInfo implements java.io.Serializable {
	/**
	 * A fixed version id keeps stored or passed instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String appId;
	private String packageName;
	private String appName;
	private String appNameRecommend;
	private String platform;
	private String siteName;
	private String downloadlink;
	private String appUrl;
	private int orderShow;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppNameRecommend(String appNameRecommend) {
		this.appNameRecommend = appNameRecommend;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDownloadlink() {
		return downloadlink;
	}

	public void setDownloadlink(String downloadlink) {
		this.downloadlink = downloadlink;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setOrderShow(int orderShow) {
		this.orderShow = orderShow;
	}
}

/*
 * Holds one notice as plain strings: a title, a url, and a time that the list shows as given, with
 * no parsing.
 */
package com.obdera.frame.systemnotice.entity;

/**
 * 一条系统公告
 */
public class SystemNoticeEntity {
	private String title;
	private String url;
	private String noticeTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
}

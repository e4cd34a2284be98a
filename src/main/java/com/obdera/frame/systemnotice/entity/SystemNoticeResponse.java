/*
 * Carries the system notice request's result code, message and notice list. The code starts at 0,
 * so a response whose code is never set reads as the parameter-error case.
 */
package com.obdera.frame.systemnotice.entity;

import java.util.List;

/**
 * 系统公告接口的结果：code 1 有数据，0 参数错误，2 没有数据，-1 非法请求
 */
public class SystemNoticeResponse {
	private int code = 0;
	private String msg;
	private List<SystemNoticeEntity> systemNoticeList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<SystemNoticeEntity> getSystemNoticeList() {
		return systemNoticeList;
	}

	public void setSystemNoticeList(List<SystemNoticeEntity> systemNoticeList) {
		this.systemNoticeList = systemNoticeList;
	}
}

package com.obdera.frame.systemnotice.util;

/**
 * Endpoint and signing key for the system notice request.
 */
public class SystemNoticeConstant {

	/** 系统通知页请求地址 */
	public static final String URL = "http://notice.example/analysisApi/getSystemNotice.shtm";
	/** 系统通知页请求密钥 */ 
	public static final String _SSOPrivateKey = "YOUR_SSO_PRIVATE_KEY";
}

/* Stand-in for the Tencent QQ SDK: the session token. */
package com.tencent.connect.auth;

public class QQToken {
	String appId;
	String accessToken;
	String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}

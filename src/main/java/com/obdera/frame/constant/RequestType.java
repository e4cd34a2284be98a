/*
 * Request kinds, each with a description. desc and arg are public and mutable; arg starts null,
 * and since each constant is a single shared instance, any arg set on it is seen by every user.
 */
package com.obdera.frame.constant;

import com.obdera.frame.impl.EnumType;
import com.obdera.frame.model.Arg;

/**
 * 请求类型的实体类型
 */
public enum RequestType implements EnumType {
	REQUEST_LOGIN("请求登录"),
	REQUEST_RESGITER("请求注册"),
	REQUEST_FEEDBACK("请求反馈"),
	REQUEST_PHONE("提交手机信息"),
	REQUEST_CHECKNAME("检查用户名"),
	REQUEST_CHECKSIGN("检查签名"),
	REQUEST_TOKEN("提交唯一令牌"),
	REQUEST_MEMBERLEVEL("联盟号"),
	REQUEST_USEITME("用户使用时间"),
	REQUEST_RECOMMEND("应用推荐");
	
	public String desc;
	public Arg arg;

	RequestType(String desc) {
		this.desc = desc;
	}
}

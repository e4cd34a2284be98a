/*
 * Base for push commands; exe runs parseData before doAction, so doAction can rely on whatever
 * parseData stored.
 */
package com.obdera.frame.jpush.core;

import android.content.Context;

import java.io.Serializable;

/**
 * 推送命令：CommandFactory按action从配置找到子类并填入字段，执行时先解析data再动作
 */
public abstract class Command implements Serializable {
	private static final long serialVersionUID = 1L;
	public String action;
	public String data;
	public String title;
	public String message;
	public String type;
	public String msgId;

	public void exe(Context context) {
		parseData(data);
		doAction(context);
	}

	protected abstract void parseData(String data);

	protected abstract void doAction(Context context);
}

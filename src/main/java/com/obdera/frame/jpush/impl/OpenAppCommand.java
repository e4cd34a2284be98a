/*
 * A command that opens the app through AppUtils.launch when it runs. It takes no parameters, so
 * parseData is left empty.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;

import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.util.AppUtils;

/**
 * 打开应用指令
 */
public class OpenAppCommand extends Command {
	
	private static final String TAG = OpenAppCommand.class.getSimpleName();
	
	@Override
	protected void doAction(Context context) {
		AppUtils.launch(context);
	}

	@Override
	protected void parseData(String data) {
		// 不需要解析参数
	}

}

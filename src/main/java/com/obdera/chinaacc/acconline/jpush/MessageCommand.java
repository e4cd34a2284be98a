/*
 * Starts MainActivity with the extra isFromMessageCommand set to true when exe runs; doAction and
 * parseData do nothing.
 */
package com.obdera.chinaacc.acconline.jpush;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.acconline.ui.MainActivity;
import com.obdera.frame.jpush.core.Command;

/**
 * 消息通知的intent
 *
 */
public class MessageCommand extends Command{

	private static final long serialVersionUID = -7955872956687239288L;

	@Override
	protected void doAction(Context context) {
		
	}
	@Override
	protected void parseData(String obj) {
		
	}
	@Override
	public void exe(Context context) {
		Intent mIntent = new Intent(context, MainActivity.class);
		mIntent.putExtra("isFromMessageCommand", true);
		// Setting the package keeps the intent within this app.
		mIntent.setPackage(context.getPackageName());
		// NEW_TASK is needed because the Context passed in may not be an Activity.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}	
}

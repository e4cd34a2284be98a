/*
 * Receives JPush broadcasts and routes them by intent action. Custom messages and arriving
 * notifications are parsed with JpushTools.parse and saved as unread. An opened notification is
 * reported back to JPush and then run through JpushTools.execute. A boot-completed broadcast
 * initialises JPush again, and the other actions store nothing.
 */
package com.obdera.frame.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.entity.PushMessage;

public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The false flag saves the message as unread; JpushTools.execute later marks it read
			// through updateState.
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			PushMessage pushMessage = JpushTools.parse(bundle, msgId);
			// 把从服务器上获取到的消息存放到数据库中；
			DatabaseTools.saveMessage(context, pushMessage, false);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			PushMessage pushMessage = JpushTools.parse(bundle, msgId);
			// 把从服务器上获取到的消息存放到数据库中；
			DatabaseTools.saveMessage(context, pushMessage, false);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// The open is reported before parsing, so JPush receives it even when the message has
			// no usable action.
			JPushInterface.reportNotificationOpened(context, msgId);

			PushMessage pushMessage = JpushTools.parse(bundle, msgId);
			JpushTools.execute(context, pushMessage);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			JPushInterface.init(context);

		}
	}
	

}

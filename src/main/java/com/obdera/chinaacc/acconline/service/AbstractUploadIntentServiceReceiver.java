/*
 * Turns the upload status broadcast into typed callbacks. register listens for the status action,
 * and onReceive reads the status extra and hands codes 1 to 5 to the progress, size, error,
 * group-done and group-failed hooks that subclasses implement. unregister assumes register was
 * called on the same Context.
 */
package com.obdera.chinaacc.acconline.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 接收上传服务发出的状态广播
 */
public abstract class AbstractUploadIntentServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		// A missing status extra gives 0, and 0 or any code above 5 matches no case, so no hook is
		// called.
		int status = 0;
		int group_id = 0;
		int id = 0;
		long billsize = 0;
		if ("com.obdera.chinaacc.acconline. broadcast.status".equals(action)) {
			status = intent.getIntExtra("status", 0);

			switch (status) {
			case 1:
				// A missing id extra arrives as -1.
				id = intent.getIntExtra("id", -1);
				int progress = intent.getIntExtra("progress", 0);
				onProgress(id, progress);
				break;
			case 2:
				id = intent.getIntExtra("id", -1);
				billsize = intent.getLongExtra("billsize", 0);
				onSizeKnown(id, billsize);
				break;
			case 3:
				id = intent.getIntExtra("id", -1);
				java.io.Serializable error = intent.getSerializableExtra("errorException");
				// The error extra reaches onError only when it is an Exception; an absent or other
				// Serializable value is passed as null.
				onError(id, error instanceof Exception ? (Exception) error : null);
				break;
			case 4:
				group_id = intent.getIntExtra("group_id", 0);
				onGroupDone(group_id);
				break;
			case 5:
				group_id = intent.getIntExtra("group_id", 0);
				onGroupFailed(group_id);
				break;
			}
		}

	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdera.chinaacc.acconline. broadcast.status");
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	public abstract void onProgress(int id, int progress);

	public abstract void onError(int id, Exception e);

	public abstract void onSizeKnown(int id, long billsize);

	public abstract void onGroupFailed(int pid);

	public abstract void onGroupDone(int pid);

}

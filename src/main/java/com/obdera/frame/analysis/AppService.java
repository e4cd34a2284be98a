/*
 * Each time the service is started, it runs an Updater check (second argument true) and then stops
 * itself.
 */
package com.obdera.frame.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.frame.update.Updater;

/**
 * 启动时的自动更新检测
 */
public class AppService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Updater(this, true).checkUpdate();
		// stopSelf follows as soon as checkUpdate returns. START_NOT_STICKY keeps the system from
		// recreating the service if it is killed.
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only: binding yields no interface.
		return null;
	}
}

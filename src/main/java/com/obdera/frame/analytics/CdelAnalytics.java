/*
 * A background thread that turns queued click events into JSON lines appended through
 * FileUtil.log. logOnClick enqueues on the caller's thread, run takes one event at a time and
 * writes it, and quit stops the loop. Nothing is written unless the thread has been started.
 */
package com.obdera.frame.analytics;

import android.util.Log;

import com.obdera.frame.utils.FileUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CdelAnalytics extends Thread implements Analytics {
	public static final String TAG = "CdelAnalytics";

	/**
	 * Volatile so the flag set by quit on another thread is seen by run.
	 */
	private volatile boolean mQuit = false;
	private final BlockingQueue<LogEvent> mQueue = new LinkedBlockingQueue<LogEvent>();

	public static final int LIMIT_SIZE_STARTUP_POST_LOG = 100 * 1024;

	/**
	 * Sets the flag before interrupting, so the interrupted take in run sees it and returns.
	 */
	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		while (true) {
			LogEvent event = null;
			try {
				// 从队列取数据，阻塞直至有数据为止
				event = mQueue.take();
			} catch (InterruptedException e) {
				// 必须再次判断退出标识
				if (mQuit) {
					return;
				}
			}

			try {
				String log = event.toJsonObject().toString();
				File logFile = FileUtil.log(log + "\n");
				// A null file ends run, so the thread stops taking further events.
				if (logFile == null) {
					Log.i(TAG, "logFile no exists");
					return;
				}

				Log.i(TAG, "size=" + logFile.length() + ",log=" + log);

				// The limit is 102400 bytes; a 102401-byte file enters this branch.
				if (logFile.length() > LIMIT_SIZE_STARTUP_POST_LOG) {
					try {
						Log.i(TAG, "start");
					} catch (Throwable e) {
						Log.i(TAG, "upload");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "run");
				continue;
			}
		}
	}

	@Override
	public void logOnClick(String category, String action, String label) {
		LogEvent e = new OnClickLogEvent(category, action, label);
		// The queue has no set bound, so add does not block the caller.
		mQueue.add(e);
	}
}

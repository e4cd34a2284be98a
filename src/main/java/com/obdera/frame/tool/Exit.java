/*
 * Backs the press-back-again-to-exit pattern: doExitInOneSecond raises a flag, a main-thread
 * handler lowers it one second later, and isExit reads it meanwhile.
 */
package com.obdera.frame.tool;

import android.os.Handler;
import android.os.Looper;

/**
 * 再按一次退出：一秒内第二次按下返回时isExit为true
 */
public class Exit {
	private boolean isExit = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isExit = false;
			}
		}, 1000);
	}
}

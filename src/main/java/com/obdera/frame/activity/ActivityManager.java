/*
 * Keeps a process-wide stack of open activities behind a lazily created singleton. pushActivity
 * adds an activity once. popActivity finishes the activity if needed and removes it.
 * popAllActivity repeats popActivity from the top of the stack until the stack is empty.
 */
package com.obdera.frame.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// Pushing the same activity twice leaves a single entry.
		if (!activities.contains(activity)) {
			activities.push(activity);
		}
	}

	/** 结束并移出栈 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			// Removed whether or not it was already finishing, which lets popAllActivity's loop
			// move on to the next entry.
			activities.remove(activity);
		}
	}

	/** 结束所有界面 */
	public void popAllActivity() {
		while (!activities.isEmpty()) {
			popActivity(activities.peek());
		}
	}

	public int getActivitySize() {
		return activities.size();
	}
}

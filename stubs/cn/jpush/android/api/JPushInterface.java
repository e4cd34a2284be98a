/* Stand-in for the JPush SDK: only the members that the project calls. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** 界面统计：恢复 */
	public static void onResume(Context context) {
	}

	/** 界面统计：暂停 */
	public static void onPause(Context context) {
	}
}

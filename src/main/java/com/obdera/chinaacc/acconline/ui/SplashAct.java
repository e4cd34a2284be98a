/*
 * Splash screen. init upgrades the database through an UpdateService built on this activity. When
 * launchCompleteDoNext runs, it opens the main screen if a login is stored and the login screen
 * otherwise.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.Intent;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UpdateService;
import com.obdera.frame.activity.BaseSplashActivity;

/**
 * 启动页：升级数据库，延时后已登录进入主界面，否则进入登录界面
 */
public class SplashAct extends BaseSplashActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_splash);
	}

	@Override
	protected void init() {
		super.init();
		updateDB(new UpdateService(this));
	}

	@Override
	protected void launchCompleteDoNext() {
		startActivity(new Intent(this, Preference.getInstance().hasLogin() ? MainActivity.class
				: LoginAct.class));
		// Finishing removes the splash from the back stack, so Back on the next screen does not
		// return here.
		finish();
	}
}

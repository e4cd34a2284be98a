/*
 * Settings screen with a back button, an update check, an about page link and a Wi-Fi-only switch.
 * onClick routes each tapped row. The Wi-Fi row flips the flag kept in Preference and redraws the
 * switch icon from the stored value. The update row shows a loading dialog and asks Updater for
 * the online version code, and the Updater callbacks compare it with the installed code and hide
 * the dialog on both success and error.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.impl.IErrorListener;
import com.obdera.frame.impl.ISuccessListener;
import com.obdera.frame.log.Logger;
import com.obdera.frame.update.Updater;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.PhoneUtil;

public class SettingActivity extends AppBaseActivity implements View.OnClickListener {

	private LinearLayout ll_left_title;
	private TextView tv_mid_title;
	private LinearLayout ll_update_app, ll_about_us, ll_setWifi;
	private TextView tv_is_new_version;
	private ImageView iv_setWifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData writes into tv_mid_title and ll_left_title, which are assigned only in
		// findViews, so it must not run before those views have been found.
		initData();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void findViews() {
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		ll_update_app = (LinearLayout) findViewById(R.id.ll_update_app);//软件升级
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);//关于我们
		tv_is_new_version = (TextView) findViewById(R.id.tv_is_new_version);
		ll_setWifi = (LinearLayout) findViewById(R.id.ll_setWifi);
		iv_setWifi = (ImageView) findViewById(R.id.iv_setWifi);
	}

	@Override
	protected void setListeners() {
		ll_left_title.setOnClickListener(this);
		ll_update_app.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		ll_setWifi.setOnClickListener(this);
	}

	private void initData() {
		tv_mid_title.setText("设置");
		ll_left_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.ll_left_title://退出
				finish();
				break;
			
			case R.id.ll_update_app://软件升级
				showLoadingDialog("正在检查，请稍后...");
				updateCheck();
				break;
			
			case R.id.ll_setWifi://WIFI 设置
				// Stores the inverse of the current flag, so each tap toggles it; the icon is then
				// read back from Preference rather than from a local variable.
				Preference.getInstance().writeOnlyWify(
						!Preference.getInstance().readOnlyWify());
				checkOnlyInWifi();
				break;
			
			case R.id.ll_about_us://关于我们
				Intent mIntent = new Intent(this, AboutUsActivity.class);
				startActivity(mIntent);
				break;
		
		}
	}
	
	@Override
	protected void init() {
	}
	
	private void checkOnlyInWifi() {
		// Picks the icon purely from the stored flag, so the switch matches Preference whenever
		// this is called, for example from handleMessage.
		iv_setWifi.setImageResource(Preference.getInstance().readOnlyWify() ? R.drawable.switch_on	: R.drawable.switch_off);
	}

	@Override
	protected void handleMessage() {
		checkOnlyInWifi();
	}
	
	/**
	 *  方法描述：软件升级
	 */
	private void updateCheck() {
		if (!NetUtil.detectAvailable(mContext)) {
			Toast.makeText(mContext, "请联网后再试!", Toast.LENGTH_SHORT).show();
		} else {
			Updater updater = new Updater(mContext, false);
			updater.setOnSucess(new ISuccessListener() {

				public void onSucess(String... obj) {
					// obj[0] carries the online version code. Example: online 12 against installed
					// 12 gives isUpdate false, so the already-latest label is shown; online 13
					// against installed 12 leaves the label untouched.
					int verCodeOnline = AppUtil.parseInt(obj[0]);
					int versionCode = PhoneUtil.getVerCode(mContext);
					boolean isUpdate = verCodeOnline > versionCode;
					if (!isUpdate) {
						tv_is_new_version.setVisibility(View.VISIBLE);
					}
					hideLoadingDialog();
				}
			});
			updater.setOnError(new IErrorListener() {

				public void onError(String msg) {
					Logger.d(TAG, msg);
					hideLoadingDialog();
				}
			});
			updater.checkUpdate();
		}
	}

	
}

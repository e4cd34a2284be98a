/*
 * Shows an about screen with the app's name, its version from PhoneUtil and a back control that
 * closes the screen. The base activity's hooks supply the layout, look up the four views and
 * attach the click listener, and onCreate then fills the views in initData.
 */
package com.obdera.chinaacc.acconline.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.frame.utils.PhoneUtil;

public class AboutUsActivity extends AppBaseActivity implements View.OnClickListener {

	private LinearLayout ll_left_title;

	private TextView tv_mid_title;

	private TextView app_version_code;

	private TextView app_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData dereferences all four view fields, so they must already be assigned when
		// super.onCreate returns; if they were not, this call would throw a NullPointerException.
		initData();
	}

	private void initData() {
		tv_mid_title.setText("关于我们");
		ll_left_title.setVisibility(View.VISIBLE);
		app_version_code.setText(getAppVersion());
		app_name.setText(getResources().getString(R.string.app_name));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title area is the only view given this listener, so it is the only case
		// handled, and finishing returns to the previous screen.
		case R.id.ll_left_title:
			this.finish();
			break;
		}
	}

	/**
	 * 获取版本号
	 */
	private String getAppVersion() {
		return PhoneUtil.getVerName(this);
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void findViews() {
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		app_version_code = (TextView) findViewById(R.id.app_version_code);
		app_name = (TextView) findViewById(R.id.app_name);
	}

	@Override
	protected void setListeners() {
		ll_left_title.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void handleMessage() {
	}


}

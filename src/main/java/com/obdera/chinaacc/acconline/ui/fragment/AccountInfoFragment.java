/*
 * Shows the account screen: company id, name and logo, and a button whose text reads 登录 or 退出
 * depending on login state, plus rows for a phone call, settings and help. d(Bundle) looks up the
 * views, binds the listeners and sets the title. d() calls refreshAccountInfo, so the details are
 * re-read from UserSession each time it runs. The image options are built once in a(Bundle) and
 * reused for every logo load.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.c_2;
import com.c.a.b.e_2;
import com.c.a.b.a.d_2;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.LoginState;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.ui.HelpAct;
import com.obdera.chinaacc.acconline.ui.SettingActivity;
import com.obdera.chinaacc.acconline.util.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.widget.ToastUtil;

/**
 * 账户信息界面
 */
public class AccountInfoFragment extends AppBaseFragment implements View.OnClickListener {

	/** 根view */
	private View rootView;
	/** 标题 */
	private TextView titleView;
	/** 登录或者退出 */
	private TextView exitView;
	/** 公司编号view */
	private TextView companyIdView;
	/** 公司名称view */
	private TextView companyNameView;
	/** 拨打电话 */
	private LinearLayout callPhoneLayout;
	/** 系统设置 */
	private LinearLayout settingLayout;
	/** 帮助 */
	private LinearLayout helpLayout;
	/** 用户公司logo */
	private ImageView companyPic;
	// 右侧按钮区域
	private LinearLayout rightTitleLayout;
	// image图片options
	private c_2 imageOptions;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// Options use company_default as the fallback drawable, RGB_565 pixels (two bytes per
		// pixel instead of four for ARGB_8888) and EXACTLY scaling; they are built once because
		// refreshAccountInfo may run many times.
		imageOptions = new c_2.a_2().b(R.drawable.company_default).a(Bitmap.Config.RGB_565).b().c().a(d_2.EXACTLY)
				.a().d();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_account_info, container, false);
		// rootFrame must be set here so that showLoading and hideLoading in AppBaseFragment have a
		// view to post to.
		rootFrame = (FrameLayout) rootView.findViewById(R.id.root_frag);
		return rootView;
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		// initViews must run first, because bindListeners and setTitle use the fields it fills.
		initViews();
		bindListeners();
		setTitle();
	}

	@Override
	public void d() {
		super.d();
		// Re-reading the account here means a login or logout elsewhere shows up the next time d()
		// runs.
		refreshAccountInfo();
	}

	/** 初始化控件 */
	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.tv_mid_title);
		companyIdView = (TextView) rootView.findViewById(R.id.tv_company_id);
		companyNameView = (TextView) rootView.findViewById(R.id.tv_company_name);
		exitView = (TextView) rootView.findViewById(R.id.exit);
		exitView.setVisibility(View.VISIBLE);
		callPhoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_call_phone);
		settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting);
		companyPic = (ImageView) rootView.findViewById(R.id.iv_company_pic);
		rightTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_right_title);
		// The right title area is made visible, but no click listener is bound to it.
		rightTitleLayout.setVisibility(View.VISIBLE);
		helpLayout = (LinearLayout) rootView.findViewById(R.id.ll_help);
	}

	/** view绑定事件 */
	private void bindListeners() {
		exitView.setOnClickListener(this);
		callPhoneLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
	}

	/** 设置标题 */
	private void setTitle() {
		titleView.setText("账户信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			// The button text is not changed here; refreshAccountInfo sets it from the login
			// state.
			AppConfig.loginOrLogout(i());
			break;
		case R.id.ll_call_phone:
			// ACTION_CALL dials at once rather than opening the dialer, so the SIM check comes
			// first.
			if (!AppConfig.hasSimCard(i())) {
				ToastUtil.showMessage(i(), "电话功能无法使用，请插入SIM卡");
			} else {
				// The number comes from the complaints_tel entry in the app configuration.
				String phoneNum = ConfigManager.getInstance().getProperties().getProperty("complaints_tel");
				Uri telUri = Uri.parse("tel:" + phoneNum);
				Intent intent = new Intent(Intent.ACTION_CALL, telUri);
				startActivity(intent);
			}
			break;
		case R.id.ll_setting:
			Intent settingIntent = new Intent(i(), SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.ll_help:
			Intent helpIntent = new Intent(i(), HelpAct.class);
			startActivity(helpIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新账户信息
	 */
	public void refreshAccountInfo() {
		UserSession session = UserSession.getInstance();
		if (LoginState.isLoggedIn()) {
			exitView.setText("退出");
			// String.valueOf means the id is set as text; an int passed to setText would instead
			// be treated as a string resource id.
			companyIdView.setText(String.valueOf(session.getCompanyId()));
			companyNameView.setText(session.getCompanyName());
			String picUrl = session.getCompanyPicUrl();
			if(!AppConfig.isEmpty(picUrl)){
				// Only URLs containing "http:/" are loaded; any other non-empty URL leaves the
				// image view unchanged.
				if (picUrl.contains("http:/")) {
					e_2.a().a(picUrl, companyPic, imageOptions, null);
				}
			}
		} else {
			exitView.setText("登录");
			companyIdView.setText("");
			companyNameView.setText("");
			// Clears the loaded logo and falls back to the default background, so a logged-out
			// screen never shows the previous company's logo.
			companyPic.setImageDrawable(null);
			companyPic.setBackgroundResource(R.drawable.company_default);
		}
	}

}

/*
 * Shows the stored company's id, name and logo, with buttons for login or logout, the support
 * phone line, settings and help. onActivityCreated finds the views, sets the listeners and builds
 * the service and the request. onStart then rereads the stored user every time the fragment
 * starts. With a user, the views are filled and, if the network is up, the loading overlay is
 * shown and the company-detail request starts; its callback stores the result and hides the
 * overlay. With no user, the fields are cleared and the button reads login.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.chinaacc.acconline.task.GetCompanyDetailRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.widget.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AccountInfoFragment extends AppBaseFragment implements View.OnClickListener,GetCompanyDetailRequest.GetCompanyDetailListener {

	/*
	 * UI
	 */
	private View view;

	private TextView tv_mid_title;// 账户信息标题

	private TextView tv_company_id;// 公司id

	private TextView tv_company_name;// 公司名称

	private TextView exit;// 登录/退出按钮

	private LinearLayout ll_call_phone;// 客服电话

	private LinearLayout ll_setting;// 设置按钮

	private ImageView iv_company_pic;// 公司图片

	private LinearLayout ll_right_title;

	private LinearLayout ll_help;// 使用帮助

	/*
	 * 业务数据
	 */
	private UserService userService;// 用户信息

	/**
	 * Created in initData with this fragment as listener; getData relies on it, which holds
	 * because onActivityCreated runs before onStart.
	 */
	private GetCompanyDetailRequest request;//公司详情的请求
	
	/**
	 * Replaced on each getData call and again by the request callback.
	 */
	private UserBean user = null;

	private DisplayImageOptions options;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared by every logo load: a fallback image on failure, RGB_565 at 2 bytes per pixel
		// against 4 for ARGB_8888, memory and disk caching, exact scaling, and a view reset before
		// loading so a previous logo does not linger.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.company_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(
						ImageScaleType.EXACTLY)
				.resetViewBeforeLoading().build();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_account_info, container,
				false);
		// root_frag has to be set here because the base class's showLoadingDialog and
		// hideLoadingDialog both post to it.
		root_frag = (FrameLayout) view.findViewById(R.id.root_frag);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		setListener();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Running on each start means returning from settings or login shows the current user.
		getData();
	}

	private void findViews() {
		tv_mid_title = (TextView) view.findViewById(R.id.tv_mid_title);
		tv_company_id = (TextView) view.findViewById(R.id.tv_company_id);
		tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
		exit = (TextView) view.findViewById(R.id.exit);
		exit.setVisibility(View.VISIBLE);
		ll_call_phone = (LinearLayout) view.findViewById(R.id.ll_call_phone);
		ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
		iv_company_pic = (ImageView) view.findViewById(R.id.iv_company_pic);
		ll_right_title = (LinearLayout) view.findViewById(R.id.ll_right_title);
		ll_right_title.setVisibility(View.VISIBLE);
		ll_help = (LinearLayout) view.findViewById(R.id.ll_help);

	}

	private void setListener() {
		exit.setOnClickListener(this);
		ll_call_phone.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_help.setOnClickListener(this);
	}

	private void initData() {
		tv_mid_title.setText("账户信息");
		userService = new UserService();
		request = new GetCompanyDetailRequest(getActivity(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.exit:
			// Handles both labels getData gives this button, login and logout.
			AppUtil.exit(getActivity());
			break;

		case R.id.ll_call_phone:
			// Dials only when the device can place calls; the CALL action uses the number in the
			// complaints_tel config property and dials directly instead of opening the dialer.
			// Otherwise a toast asks for a SIM card.
			if (AppUtil.isCanCall(getActivity())) {
				/* 能打电话则拨打客服电话 */
				Intent callPhone = new Intent("android.intent.action.CALL",
						Uri.parse("tel:"
								+ BaseConfig.getInstance().getConfig()
										.getProperty("complaints_tel")));
				startActivity(callPhone);
			} else {
				MyToast.showAtCenter(getActivity(), "电话功能无法使用，请插入SIM卡");
			}
			break;
			
		case R.id.ll_setting://设置
			Intent mIntent = new Intent(getActivity(),SettingActivity.class);
			startActivity(mIntent);

			break;
			
		case R.id.ll_help://使用帮助
			Intent intent = new Intent(getActivity(),HelpAct.class);
			startActivity(intent);
			break;
			}
	}
	/*
	 * 公司详情请求的回调
	 */
	@Override
	public void requestResponse(UserBean user) {
		// A null reply keeps the previous user, but the overlay is hidden either way, so it never
		// stays up after a reply.
		if(user!=null){
			this.user = user;
			handler.sendEmptyMessage(1);
		}
		hideLoadingDialog();
		
	}
/*
 * 判断是否登录
 */
	public void getData() {
		user = userService.readUser();
		if (user == null) {
			// A blank UserBean takes the place of null, so later reads of user never meet null.
			user = new UserBean();
			exit.setText("登录");
			tv_company_id.setText("");
			tv_company_name.setText("");
			iv_company_pic.setBackgroundResource(R.drawable.company_default);
		} else {
			exit.setText("退出");
			tv_company_id.setText(user.getUid());
			tv_company_name.setText(user.getCompanyName());
			String companyImgUrl = user.getCompanyImg();
			if(!AppUtil.isStrEmpty(companyImgUrl)){//有图片地址就显示图片
				if(companyImgUrl.contains("http:/")){
					ImageLoader.getInstance().displayImage(companyImgUrl, iv_company_pic, options, null);
				}
			}
			// 请求公司详情
			if (NetUtil.detectAvailable(getActivity())) {
				// The overlay is shown only when a request is actually sent; offline there is a
				// toast and nothing waits for a reply.
				showLoadingDialog("加载中");
				request.doRequest();
			}else{
				Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}

/*
 * Hosts the app's four-tab main screen. The bottom TextViews switch one shared container between a
 * bill-check fragment, a chat fragment (or a placeholder when no user ID is stored), a message
 * board and account info. Each fragment is created on its first visit and afterwards only shown or
 * hidden. currTag and currentFragment record the visible tab, so each switch hides the previous
 * fragment and recolours the tab bar. A centre button, added after the first window focus, opens
 * the bill-check fragment's upload popup. On creation the activity also fetches bill-use types
 * over Volley and upserts them into a local table, and a chat connection listener closes the app
 * when the account logs in elsewhere.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.task.GetBillUseRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.SquareImageView;
import com.obdera.frame.activity.ActivityManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.db.DBHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.tool.Exit;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	// 页签底导航及布局
	private Context mContext = this;
	private RelativeLayout root;
	private View container_btn_add;
	private SquareImageView siv;
	private TextView tv_frag1;
	private TextView tv_frag2;
	private TextView tv_frag3;
	private TextView tv_frag4;

	// 各页签的Fragment
	private FragmentManager fm;
	/**
	 * Fragment currently shown in container_main; the next show method hides it in the same
	 * transaction, so it must always point at the last fragment made visible.
	 */
	private Fragment currentFragment;
	/**
	 * Index of the selected tab, 0 to 3; -1 means none yet, which onStart uses to pick tab 0 only
	 * when no intent has already chosen a tab.
	 */
	private int currTag = -1;
	private AccCheckFrag mCheckAccFrag;
	/** 账户信息。 */
	private AccountInfoFragment accountInfoFragment;
	/** 留言板的Fragment。 */
	private Fragment messageFragment;
	/** 即时通讯的碎片对象 */
	private Fragment mChatFrag;
	/** 模拟的在线聊天 */
	private Fragment mChatSimulativeFrag;

	// 本地广播
	private LocalBroadcastManager sLocalBroadcastmanager;

	// 退出
	private Exit mExit;
	/**
	 * Registered once in setListeners and removed only after a login conflict.
	 */
	private MyConnectionListener myConnectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState keeps the support fragment manager from
		// restoring earlier fragments, so the lazily created tab fragments are the only ones in
		// the container.
		super.onCreate(null);
		// init runs before setContentView, so the bill-type request is queued before any view
		// exists.
		init();

		setContentView(R.layout.activity_main);
		findViews();
		setListeners();
		EMChat.getInstance().setAppInited();

		Intent intent = getIntent();
		if (intent != null) {
			// A message notification selects tab 2 here, before onStart, so onStart's default to
			// tab 0 is skipped.
			isStartMessageFrag(intent);
		}

		ActivityManager.getScreenManager().pushActivity(this);
	}

	/**
	 * Creates the fragment manager, broadcast manager and exit helper that later methods rely on,
	 * then starts the bill-type sync.
	 */
	private void init() {
		fm = getSupportFragmentManager();
		sLocalBroadcastmanager = LocalBroadcastManager.getInstance(this);
		mExit = new Exit();
		getBillType();

	}

	/**
	 * 获取viewgroup
	 */
	protected void findViews() {
		root = (RelativeLayout) findViewById(R.id.root);
		container_btn_add = findViewById(R.id.container_btn_add);

		tv_frag1 = (TextView) findViewById(R.id.tv_frag1);
		tv_frag2 = (TextView) findViewById(R.id.tv_frag2);
		tv_frag3 = (TextView) findViewById(R.id.tv_frag3);
		tv_frag4 = (TextView) findViewById(R.id.tv_frag4);
	}

	/**
	 * 将添加特别的添加按钮移至窗口完全加载完毕之后 有的widget要windowfocus之后才取得到其值
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The container's size is only known after layout, hence waiting for focus; the null check
		// adds the button once even though focus changes many times.
		if (hasFocus && siv == null) {
			// 添加中间按钮
			siv = new SquareImageView(this);
			siv.setWidthStandard(true);
			siv.setImageResource(R.drawable.selector_take_photo);

			// 确定中间按钮正确的位置
			int width = container_btn_add.getWidth();
			// The button takes the placeholder's exact width and height and sits bottom-centre
			// over the tab bar.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, container_btn_add.getHeight());
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			root.addView(siv, lp);

			// 点击按钮，弹出popupWIndow
			siv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If tab 0 has not been shown yet, mCheckAccFrag does not exist, so switch to
					// tab 0 first.
					if (mCheckAccFrag == null) {
						// This creates and shows the bill-check fragment, but the popup is not
						// opened on this tap, so the user has to tap again.
						startDiffTag(0);
						return;
					}
					mCheckAccFrag.getPopWindow().showToUpload(root,
							Gravity.BOTTOM, 0, 0);
				}
			});
		}
	}

	protected void setListeners() {
		tv_frag1.setOnClickListener(this);
		tv_frag2.setOnClickListener(this);
		tv_frag3.setOnClickListener(this);
		tv_frag4.setOnClickListener(this);

		// 注册一个监听连接状态的listener
		if (myConnectionListener == null) {
			myConnectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(
					myConnectionListener);
		}
	}

	/**
	 * 处理新传入的intent：留言通知切换到留言板，否则回到会计通页签
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isMsgFrag = isStartMessageFrag(intent);
		// 不是留言通知时，回到会计通页签
		if (!isMsgFrag) {
			// After this call mCheckAccFrag is non-null: either it was just created, or tab 0 was
			// already current, which can only happen after it was created.
			startDiffTag(0);
			mCheckAccFrag.setFragIndex(1);
			boolean isFromLogin = intent.getBooleanExtra("isFromLogin", false);
			// After a login, a local broadcast tells listeners to reload, and an existing chat
			// fragment refreshes; a chat fragment not yet created is skipped.
			if (isFromLogin) {
				// 从登录进入时发广播通知更新数据，并刷新聊天页
				sLocalBroadcastmanager.sendBroadcast(new Intent(
						"com.cdeledu.intent.action.CHANGE_DATE"));
				if (mChatFrag != null)
					((ChatFrag) mChatFrag).refreshData();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (currTag == -1) {
			startDiffTag(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_frag1:
			startDiffTag(0);
			break;
		case R.id.tv_frag2:
			startDiffTag(1);
			break;
		case R.id.tv_frag3:
			startDiffTag(2);
			break;
		case R.id.tv_frag4:
			startDiffTag(3);
			break;
		default:
			break;
		}
	}

	private void startDiffTag(int i) {
		// Selecting the tab already shown does nothing, so its fragment is neither re-shown nor
		// refreshed.
		if (i != currTag) {
			currTag = i;
			showCurrFrag();
		}
	}

	/**
	 * 根据当前页签修改textView的文字颜色和drawable
	 */
	private void showHighLight() {
		// Exactly one tab gets the orange colour and highlight icon, and the other three get grey
		// #666666 and normal icons; for currTag 2 the orange tab is tv_frag3.
		switch (currTag) {
		case 0:
			tv_frag1.setTextColor(getResources().getColor(
					R.color.orange_commom));
			tv_frag2.setTextColor(Color.parseColor("#666666"));
			tv_frag3.setTextColor(Color.parseColor("#666666"));
			tv_frag4.setTextColor(Color.parseColor("#666666"));

			tv_frag1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.check_bill_highlight, 0, 0);
			tv_frag2.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.chat_online_normal, 0, 0);
			tv_frag3.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.message_remind_normal, 0, 0);
			tv_frag4.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.account_info_normal, 0, 0);
			break;

		case 1:
			tv_frag1.setTextColor(Color.parseColor("#666666"));
			tv_frag2.setTextColor(getResources().getColor(
					R.color.orange_commom));
			tv_frag3.setTextColor(Color.parseColor("#666666"));
			tv_frag4.setTextColor(Color.parseColor("#666666"));

			tv_frag1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.check_bill_normal, 0, 0);
			tv_frag2.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.chat_online_highlight, 0, 0);
			tv_frag3.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.message_remind_normal, 0, 0);
			tv_frag4.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.account_info_normal, 0, 0);
			break;
		case 2:
			tv_frag1.setTextColor(Color.parseColor("#666666"));
			tv_frag2.setTextColor(Color.parseColor("#666666"));
			tv_frag3.setTextColor(getResources().getColor(
					R.color.orange_commom));
			tv_frag4.setTextColor(Color.parseColor("#666666"));

			tv_frag1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.check_bill_normal, 0, 0);
			tv_frag2.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.chat_online_normal, 0, 0);
			tv_frag3.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.message_remind_highlight, 0, 0);
			tv_frag4.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.account_info_normal, 0, 0);
			break;
		case 3:
			tv_frag1.setTextColor(Color.parseColor("#666666"));
			tv_frag2.setTextColor(Color.parseColor("#666666"));
			tv_frag3.setTextColor(Color.parseColor("#666666"));
			tv_frag4.setTextColor(getResources().getColor(
					R.color.orange_commom));

			tv_frag1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.check_bill_normal, 0, 0);
			tv_frag2.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.chat_online_normal, 0, 0);
			tv_frag3.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.message_remind_normal, 0, 0);
			tv_frag4.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.account_info_highlight, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Swaps fragments first, then recolours the tab bar for the new currTag.
	 */
	private void showCurrFrag() {
		switch (currTag) {
		case 0:
			showCheckAccFrag();
			break;
		case 1:
			showChatFrag();
			break;
		case 2:
			showMessageFrag();
			break;
		case 3:
			showAccountInfoFrag();
			break;

		default:
			break;
		}
		showHighLight();
	}

	/**
	 * 会计通
	 */
	private void showCheckAccFrag() {
		FragmentTransaction ft = fm.beginTransaction();
		// Tab fragments are added once and afterwards only shown or hidden, so their views and
		// state survive tab switches.
		if (mCheckAccFrag == null) {
			mCheckAccFrag = new AccCheckFrag();
			ft.add(R.id.container_main, mCheckAccFrag);
		} else {
			ft.show(mCheckAccFrag);
		}
		// On the first switch currentFragment is null and nothing is hidden.
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		currentFragment = mCheckAccFrag;

		// commitAllowingStateLoss does not throw when called after state was saved, for example
		// from onNewIntent; such a commit can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 聊天
	 */
	private void showChatFrag() {
		FragmentTransaction ft = fm.beginTransaction();

		// 检查登录
		long uid = Preference.getInstance().readUID();
		// A stored UID of 0 counts as logged out and shows the placeholder instead; both chat
		// fragments may exist at once, with the unused one kept hidden.
		if (uid != 0) {
			if (mChatFrag == null) {
				mChatFrag = new ChatFrag();
				ft.add(R.id.container_main, mChatFrag);
			} else {
				ft.show(mChatFrag);
			}
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}
			currentFragment = mChatFrag;
		} else {
			// 未登录状态显示的页面
			if (mChatSimulativeFrag == null) {
				mChatSimulativeFrag = new SimulativeChatFrag();
				ft.add(R.id.container_main, mChatSimulativeFrag);
			} else {
				ft.show(mChatSimulativeFrag);
			}
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}
			currentFragment = mChatSimulativeFrag;
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 留言板(消息)
	 */
	private void showMessageFrag() {
		FragmentTransaction ft = fm.beginTransaction();
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
			ft.add(R.id.container_main, messageFragment);
		} else {
			// Only a re-shown message fragment is flagged to refresh; a newly added one is not
			// flagged.
			ft.show(messageFragment);
			((MessageFragment) messageFragment).setShouldRefresh(true);
		}
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		currentFragment = messageFragment;
		((OnShowListener) messageFragment).onShow();
		ft.commitAllowingStateLoss();
	}

	/** 账户信息 */
	private void showAccountInfoFrag() {
		FragmentTransaction ft = fm.beginTransaction();
		if (accountInfoFragment == null) {
			accountInfoFragment = new AccountInfoFragment();
			ft.add(R.id.container_main, accountInfoFragment);
		} else {
			ft.show(accountInfoFragment);
			// Data is reloaded only when an existing fragment is re-shown, not on its first add.
			accountInfoFragment.getData();
		}
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		currentFragment = accountInfoFragment;
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled in order: close the upload popup, then let the upload or process
			// fragment's guide view consume it, and only otherwise start the double-press exit.
			if (mCheckAccFrag != null
					&& mCheckAccFrag.getPopWindow() != null
					&& mCheckAccFrag.getPopWindow().isShowing()) {
				mCheckAccFrag.getPopWindow().dismiss();
			} else if (mCheckAccFrag != null && mCheckAccFrag.mUploadFrag != null
					&& mCheckAccFrag.mUploadFrag.guideView != null) {
				return mCheckAccFrag.mUploadFrag.onKeyDown(keyCode, event);
			} else if (mCheckAccFrag != null && mCheckAccFrag.mProcessFrag != null
					&& mCheckAccFrag.mProcessFrag.guideView != null) {
				return mCheckAccFrag.mProcessFrag.onKeyDown(keyCode, event);
			} else {
				pressAgainExit();
			}
			// Returning true consumes back, so the default finish does not run.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void pressAgainExit() {
		// The first press shows a toast and arms mExit; a second press while isExit reports true
		// finishes the activity.
		if (mExit.isExit()) {
			finish();
		}else{
			MyToast.showAtCenter(mContext, "请再按一次退出程序");
			mExit.doExitInOneSecond();
		}
	}

	/**
	 * 是否是从通知进入的留言板, <br>
	 * 如果是的话，切换到留言板
	 * 
	 * @param intent 传入的intent
	 * @return 是否从留言通知进入
	 */
	private boolean isStartMessageFrag(Intent intent) {
		// A missing extra defaults to false, so ordinary launches stay on the default tab.
		boolean isFromMessage = intent.getBooleanExtra("isFromMessageCommand",
				false);
		if (isFromMessage) {
			startDiffTag(2);
		}
		return isFromMessage;
	}

	/**
	 * 获取票据用途类型并保存到本地数据库
	 */
	private void getBillType() {
		String getBillTypeUrl = AppUtil.getMemberApi()
				+ "/cloud/account/getBillType.shtm";
		GetBillUseRequest request = new GetBillUseRequest(getBillTypeUrl,
				new Response.Listener<Map<String, Object>>() {

					@Override
					public void onResponse(Map<String, Object> response) {
						if (response != null) {
							String code = (String) response.get("code");
							// Only code "1" is handled; other codes, a null response and the empty
							// error listener leave the local table unchanged.
							if ("1".equals(code)) {
								List<Map<String, Object>> billTypeList = (List<Map<String, Object>>) response
										.get("billTypeList");
								// The writes run on a new thread, off the UI thread where Volley
								// delivers responses; after the loop it notifies
								// BillGroupProvider.BASE_URI so observers of the grouped list
								// reload.
								if (billTypeList != null
										&& !billTypeList.isEmpty())
									new Thread() {
										public void run() {
											SQLiteDatabase db = DBHelper
													.getInstance()
													.getDatabase();
											// Each entry must carry an Integer ID and a String
											// NAME, because the casts below throw on other types.
											for (Map<String, Object> map : billTypeList) {
												int ID = (Integer) map
														.get("ID");
												String NAME = (String) map
														.get("NAME");
												ContentValues values = new ContentValues();
												values.put("billUseID",
														ID);
												values.put("billUseName",
														NAME);
												String whereClause = "billUseID"
														+ "=?";
												String[] whereArgs = { ID + "" };
												// Upsert by billUseID: ID 3 first updates rows where
												// billUseID = "3", and if none matched a new row is
												// inserted, so repeated syncs add no duplicate rows.
												int updateCnt = db
														.update("acc_bill_use",
																values,
																whereClause,
																whereArgs);
												// 没有已有记录时插入
												if(updateCnt <= 0){
													db.insert("acc_bill_use", null,
															values);
												}
											}
											// 分组列表显示用途名称，同步后重新加载
											getContentResolver().notifyChange(BillGroupProvider.BASE_URI, null);
										};
									}.start();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		Map<String, String> map = null;
		try {
			// pkey is the MD5 of the token, platform source, version code and current date
			// concatenated in that order; all parts except the token are also sent as plain
			// parameters.
			String pkey = MD5.getMD5(Preference.getInstance().readToken()
					+ AppUtil.getPlatformSource() + AppUtil.getVersionCode()
					+ DateUtil.getCurrentDate());
			String platformSource = AppUtil.getPlatformSource();
			String version = AppUtil.getVersionCode() + "";
			String longtime = Preference.getInstance().readLongTime();
			String time = DateUtil.getCurrentDate();
			// getParams is declared to throw AuthFailureError; if it does, map stays null, no
			// parameters are added and the log line below still runs.
			map = request.getParams();
			map.put("pkey", pkey);
			map.put("platformSource", platformSource);
			map.put("version", version);
			map.put("longtime", longtime);
			map.put("time", time);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		Logger.i("getBillUse", StringUtil.getRequestUrl(getBillTypeUrl, map));
		// Initial timeout 5000 ms with up to 3 retries; Volley adds the timeout times the 1.0
		// multiplier on each retry, so attempts wait 5000, 10000, 20000 and 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
		BaseApplication.getInstance().addToRequestQueue(request);

	}

	/**
	 * The message fragment must implement this, so it is notified each time its tab is shown.
	 */
	public interface OnShowListener {
		public void onShow();
	}

	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnecting(String progress) {
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisConnected(String errorString) {
			// 账号在其他设备登录时退出
			if (errorString != null && errorString.contains("conflict")) {
				AppUtil.exit(MainActivity.this);
				// Uses the application context because the activity is about to finish.
				Toast.makeText(getApplicationContext(), "您的账号已在其他设备上登录",
						Toast.LENGTH_LONG).show();
				if (myConnectionListener != null) {
					// Unregisters the listener so it does not outlive the finished activity.
					EMChatManager.getInstance().removeConnectionListener(
							myConnectionListener);
				}
				finish();
			}
		}

		@Override
		public void onReConnecting() {
		}

		@Override
		public void onReConnected() {
		}

	}
}

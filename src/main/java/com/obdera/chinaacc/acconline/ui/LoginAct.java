/*
 * Drives the login screen. It checks the typed account and password, then posts them with a signed
 * parameter set to the member API through the shared Volley queue. On success it stores the user's
 * ids and names in Preference, saves the account to the local user list and opens MainActivity. It
 * then calls registerIm and loginIm to register the user with the chat server, sign them in and
 * load their contacts into memory and a local database before the loading dialog is hidden. A
 * drop-down PopupWindow lists saved accounts and fills both fields, and the isShowing flag is
 * shared by that pop-up, onTouchEvent and the back key. Every login failure goes through
 * onLoginFail, which also resets the stored identity fields.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.AccOnlineApplication;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Constants;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UserDao;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.User;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.chinaacc.acconline.jpush.util.AppUtils;
import com.obdera.chinaacc.acconline.task.LoginRequest;
import com.obdera.chinaacc.acconline.task.RegisterImRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.ActivityManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.AES;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.tool.Exit;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;

/**
 * app登录界面
 */
public class LoginAct extends AppBaseActivity {

	private TextView tv_mid_title;

	/** 登录账号 */
	private EditText user_account;
	/** 登录密码 */
	private EditText user_password;
	private TextView login;
	private TextView no_account;

	/**
	 * The pop-up takes its width from this view when it is first built, and it is shown just below
	 * this view.
	 */
	private View account_container;
	private ImageView iv_pulldown;
	/**
	 * Its checked state is set from inputFlg in onClick, so the flag, not the box, decides whether
	 * the password is shown.
	 */
	private CheckBox iv_pwd_visable;

	/** 密码是否可见 */
	private boolean inputFlg = false;

	/**
	 * Built on the first pull-down click, reused after that, and released in onDestroy.
	 */
	private PopupWindow pop;
	private ListView lv_pop;

	/**
	 * True while pop is on screen. Every path that closes the pop-up sets it back to false, so the
	 * next pull-down click or back press sees the real state.
	 */
	private Boolean isShowing = false;// 默认未显示

	/**
	 * Read from UserService once, on the first pull-down click, and not read again while this
	 * activity lives.
	 */
	private List<UserBean> users;
	private UserService userService;
	/**
	 * userLogin sets these two fields, and doLogin and its success callback read them. doLogin
	 * must therefore run after userLogin, including when the token refresh calls it again.
	 */
	private String userName;
	private String pwd;
    private ImageView iv_remember_pwd;
    private LinearLayout ll_remember_pwd;

    /**
     * Tracks the two-press back-to-exit window used by pressAgainExit.
     */
    private Exit mExit;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void init() {
		// UserService reads the saved-account list for the pull-down and writes a new entry after
		// each successful login.
		userService = new UserService();
        mExit = new Exit();
	}

	@Override
	protected void findViews() {
		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_mid_title.setText("登录");

		user_account = (EditText) findViewById(R.id.user_account);
		user_password = (EditText) findViewById(R.id.user_password);
		login = (TextView) findViewById(R.id.login);
		no_account = (TextView) findViewById(R.id.no_account);
		account_container = findViewById(R.id.account_container);
		iv_pulldown = (ImageView) findViewById(R.id.iv_pulldown);
		iv_pwd_visable = (CheckBox) findViewById(R.id.iv_pwd_visable);
        iv_remember_pwd = (ImageView) findViewById(R.id.iv_remember_pwd);
        ll_remember_pwd = (LinearLayout) findViewById(R.id.ll_remember_pwd);
	}

	@Override
	protected void setListeners() {
		login.setOnClickListener(this);
		no_account.setOnClickListener(this);
		user_account.setOnClickListener(this);
		iv_pulldown.setOnClickListener(this);
		iv_pwd_visable.setOnClickListener(this);
        ll_remember_pwd.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {
        // Sets the remember-password icon from the stored flag when the screen starts.
        setRememberDrawable();

        Rect delegateArea = new Rect();
        ll_remember_pwd.getHitRect(delegateArea);
        delegateArea.left += 100;
        delegateArea.top += 100;
        delegateArea.right += 100;
        delegateArea.bottom += 100;
        // The TouchDelegate forwards touches that land inside delegateArea to ll_remember_pwd. The
        // rectangle is in the parent's coordinates, which is why getHitRect was used.
        TouchDelegate delegate = new TouchDelegate(delegateArea, ll_remember_pwd);
        if (View.class.isInstance(ll_remember_pwd.getParent())) {
            ((View) iv_remember_pwd.getParent()).setTouchDelegate(delegate);
        }
    }

	@Override
	public void onClick(View v) {
		// Every listener set in setListeners comes here and is routed by view id.
		switch (v.getId()) {
		// 点击下拉按钮展示之前登录成功的用户
		case R.id.iv_pulldown:
			// showLastAccounts toggles the pop-up. The soft keyboard is hidden for both the
			// pull-down button's window token and the account field's.
			showLastAccounts(account_container);
			InputMethodManager mInputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(
					iv_pulldown.getWindowToken(), 0);
			mInputMethodManager.hideSoftInputFromWindow(
					user_account.getWindowToken(), 0);
			break;
		// 点击密码是否可见图片
		case R.id.iv_pwd_visable:
            // inputFlg flips on each tap. True selects the visible-password variation and false
            // selects the masked one, both within the text class.
            inputFlg = !inputFlg;
            if (inputFlg) {
                user_password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                user_password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            iv_pwd_visable.setChecked(inputFlg);
            // Places the caret after the last character once the input type has changed.
            user_password.setSelection(user_password.getText().length());

			break;
        case R.id.ll_remember_pwd:  //is click the img of remember pwd
            // Flips the stored remember flag. doLogin reads the new value after a successful login
            // to decide whether to encrypt and keep the password.
            Preference mPre = Preference.getInstance();
            boolean shouldRememberPwd = mPre.readShouldRecordPwd();
            mPre.writeShouldRecordPwd(! shouldRememberPwd);

            setRememberDrawable();

            break;
		// 点击“没有账号点击注册”
		case R.id.no_account:
			// The register link opens MainActivity with the same isFromLogin extra that a
			// successful login uses, then closes this screen.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isFromLogin", true);
			startActivity(intent);
			finish();
			break;
		// 点击登录
		case R.id.login:
			userLogin();
			break;
		}
	}


    /**
     * Reads the preference on each call, so the icon always matches the stored value, whoever
     * changed it.
     */
    private void setRememberDrawable(){
        Preference mPre = Preference.getInstance();
        boolean shouldRememberPwd = mPre.readShouldRecordPwd();
        if (shouldRememberPwd) {
            iv_remember_pwd.setImageResource(R.drawable.remember_pwd_true);
        } else {
            iv_remember_pwd.setImageResource(R.drawable.remember_pwd_false);
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// peekDecorView can return null before the window's decor exists. The keyboard is hidden
		// only while the pop-up is not showing.
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (!isShowing) {
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		// A touch while the pop-up is showing only closes it. Returning true keeps the event from
		// the default handling.
		if (pop != null && isShowing) { // 若弹框展示，则关闭弹框
			isShowing = false;
			pop.dismiss();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 功能描述:展示之前登录成功的用户
	 */
	private void showLastAccounts(View v) {
		if (users == null) {
			users = userService.readUsers();
		}
		// The ListView and PopupWindow are built once. An empty ColorDrawable background with
		// setOutsideTouchable lets a tap outside the window close it.
		if (pop == null) {
			lv_pop = new ListView(this);

			pop = new PopupWindow(lv_pop, account_container.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(new ColorDrawable());
			lv_pop.setDivider(null);
			pop.setOutsideTouchable(true);
		}
		// A new adapter is set on each call, and it reads the cached users list by position.
		lv_pop.setAdapter(new BaseAdapter() {
			@SuppressLint("ViewHolder")
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Each row is inflated fresh, and convertView is not reused.
				View view = View.inflate(mContext, R.layout.item_username,
						null);
				TextView tv_account = (TextView) view
						.findViewById(R.id.tv_account);
				tv_account.setText(users.get(position).getUserName());

				// 为每一行设置监听事件

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If AES.decrypt throws, pwdDecode stays empty and the password field is
						// cleared, while the account name is still filled. The key is
						// Constants.ANDROID_ID, the same key doLogin uses to encrypt.
						String pwdDecode = "";
						try {
							pwdDecode = AES.decrypt(Constants.ANDROID_ID,
									users.get(position).getPwd());
						} catch (Exception e) {
						}
						user_account.setText(users.get(position).getUserName());
						user_password.setText(pwdDecode);
						// The row click closes the pop-up itself, so the flag is reset here as
						// well.
						isShowing = false;
						pop.dismiss();

					}
				});

				return view;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public Object getItem(int position) {

				// Returns the position index, not the UserBean; nothing in this class reads it.
				return position;
			}

			@Override
			public int getCount() {

				// Uses the list that readUsers returned, as it is.
				return users.size();
			}
		});
		// Each call either hides or shows the pop-up, so two clicks on the pull-down open it and
		// then close it.
		if (isShowing) {
			pop.dismiss();
			isShowing = false;
		} else {
			// 将PopupWindow对像显示在哪个对像的下方
			pop.showAsDropDown(v);
			isShowing = true;
		}
	}

	/**
	 * User login,验证，登录流程
	 */
	private void userLogin() {
		// A NullPointerException is treated as empty input, so the checks below show the username
		// prompt.
		try {
			userName = user_account.getText().toString().trim();
			pwd = user_password.getText().toString().trim();
		} catch (NullPointerException e) {
			userName = "";
			pwd = "";
		}
		// The checks run in order: username, then password, then network. Only the first failing
		// one shows a toast, and no request is sent.
		if (!StringUtil.isNotNull(userName)) {
			Toast.makeText(mContext, R.string.please_input_username,
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isNotNull(pwd)) {
			Toast.makeText(mContext, R.string.please_input_psw,
					Toast.LENGTH_SHORT).show();
		} else if (!NetUtil.detectAvailable(mContext)) {
			Toast.makeText(mContext, R.string.please_check_network,
					Toast.LENGTH_SHORT).show();
		} else {
			// 显示加载提示框
			showLoadingDialog("正在登录");
			doLogin();
		}
	}

	private void doLogin() {
		// The login endpoint sits under the member API base returned by AppUtil.
		String url = AppUtil.getMemberApi() + "/cloud/login/login.shtm";
		LoginRequest stringRequest = new LoginRequest(url,
				new Response.Listener<Map<String, Object>>() {

					@Override
					public void onResponse(Map<String, Object> map) {
						// Code "1" means success, and "101" fetches a dynamic token and retries.
						// Any other non-empty code goes to onLoginFail with that code. An empty
						// code also goes there and shows the generic login_error message.
						String code = (String) map.get("code");
						code = code.trim();
						if (!StringUtil.isEmpty(code)) {
							if ("1".equals(code)) {
								String uid = (String) map.get("uid");
								String serviceTime = (String) map
										.get("serverTime");
								String companyName = (String) map
										.get("companyNmae");
								String companyImg = (String) map
										.get("companyImg");
								String companyID = (String) (map.get("companyID"));

								// Stays empty unless the remember flag is set, so without it the
								// saved UserBean holds an empty password.
								String pwdAES = "";

                                Preference mPre = Preference.getInstance();
                                boolean shouldRememberPwd = mPre.readShouldRecordPwd();
                                if (shouldRememberPwd) {
                                    try {
                                        pwdAES = AES.encrypt(Constants.ANDROID_ID,
                                                pwd);
                                    } catch (BadPaddingException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

								// uid and companyID are stored as ints via AppUtil.parseInt.
								// registerIm reads them back from Preference, so these writes must
								// come before registerIm.
								mPre.writeUID(AppUtil.parseInt(uid));
								mPre.writeCompanyID(AppUtil
										.parseInt(companyID));
								mPre.writeUsername(userName);
								mPre.writeCompanyName(companyName);

								UserBean user = new UserBean(userName, uid,
										serviceTime, companyImg, companyName,
										0, 0, pwdAES);
								userService.writeUser(user);

								AppUtils.sendLoginOrLoginOutBro(mContext, true);// 发送登录广播

								// This activity finishes before registerIm runs. The chat requests
								// and their callbacks still go on and end by hiding the loading
								// dialog.
								Intent intent = new Intent(LoginAct.this,
										MainActivity.class);
								intent.putExtra("isFromLogin", true);
								startActivity(intent);
								finish();
								registerIm();// 注册环信账号
							} else if ("101".equals(code)) {
								// On token code "1", doLogin runs again with the same userName and
								// pwd and rebuilds pkey, reading Preference.readToken again. Any
								// other token code ends in onLoginFail.
								AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {

									@Override
									public void onResponse(
											Map<String, Object> map) {
										String tokenCode = (String) map
												.get("code");
										if ("1".equals(tokenCode)) {
											doLogin();
										} else {
											onLoginFail(tokenCode);
										}

									}
								});
							} else {
								// The server's msg is only logged, and the user sees the message
								// chosen from the code.
								String msg = (String) map.get("msg");
								Logger.e("login", msg);
								onLoginFail(code);
							}
						} else {
							onLoginFail(code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// A network or HTTP error passes null, so onLoginFail shows the generic
						// login_error message.
						onLoginFail(null);
					}
				});

		// The parameters are written into the map that getParams returns once the request exists.
		// AuthFailureError is the exception Volley's getParams declares.
		Map<String, String> params = null;
		try {
			String domain = AppUtil.getDomain();
			String memberlevel = AppUtil.getMemberlever();
			String time = DateUtil.getString(new Date());
			// pkey is the MD5 of userName, domain, pwd, memberlevel and the stored token joined in
			// that order, and the server must join them the same way. For example, "a", "d", "p",
			// "2" and "t" are hashed as "adp2t".
			String temppassword = MD5.getMD5(userName + domain + pwd
					+ memberlevel + Preference.getInstance().readToken());
			params = stringRequest.getParams();
			params.put("username", userName);
			params.put("domain", domain);
			params.put("passwd", pwd);
			params.put("memberlevel", AppUtil.getMemberlever());
			params.put("memberkey", "YOUR_MEMBER_KEY");
			params.put("pkey", temppassword);
			params.put("mid", PhoneUtil.getDeviceUniqueID(this));
			params.put("appname", AccOnlineApplication.appName);
			params.put("time", time);
			params.put("longtime", Preference.getInstance().readLongTime());
			params.put("platformSource", AppUtil.getPlatformSource());
			params.put("version", AppUtil.getVersionCode() + "");
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		Logger.i("login", url);
		// Volley delivers both callbacks on the main thread, so they can touch views and show
		// toasts directly.
		BaseApplication.getInstance().getRequestQueue().add(stringRequest);
	}

	/**
	 * 功能描述:注册环信账号
	 */
	protected void registerIm() {
		String url = AppUtil.getMemberApi() + "/im/imRegist.shtm";
		RegisterImRequest stringRequest = new RegisterImRequest(url,
				new Response.Listener<Map<String, Object>>() {
					@Override
					public void onResponse(Map<String, Object> map) {
						// Code "0" stops here and only hides the dialog. Any other code, null
						// included, goes on to the chat login. Errors only hide the dialog, and
						// the stored login is kept.
						String code = (String) map.get("code");
						if ("0".equals(code)) {
							hideLoadingDialog();
						} else {
							loginIm();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						hideLoadingDialog();
					}
				});
		Map<String, String> params = null;
		try {
			// These values come from Preference as written by doLogin's success path, and
			// platformSource is fixed at "1".
			String companyID = Preference.getInstance().readCompanyID() + "";
			String platformSource = "1";
			String userName = Preference.getInstance().readUsername();
			String userID = Preference.getInstance().readUID() + "";
			String time = DateUtil.getCurrentDate();
			// pkey is the MD5 of platformSource, time, userName, userID and the personal key,
			// joined in that order.
			String pkey = MD5.getMD5(platformSource + time + userName + userID
					+ AppUtil.getPersonalKey());

			params = stringRequest.getParams();
			params.put("companyID", companyID);
			params.put("platformSource", platformSource);
			params.put("userName", userName);
			params.put("userID", userID);
			params.put("time", time);
			params.put("pkey", pkey);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}

		Logger.i("registerIm", StringUtil.getRequestUrl(url, params));
		BaseApplication.getInstance().getRequestQueue().add(stringRequest);
	}

	/**
	 * A null or empty code and any code not listed here both show login_error. Afterwards UID and
	 * company ID are set to 0 and the username and company name to "", so no partial identity is
	 * left behind.
	 */
	private void onLoginFail(String error_code) {
		hideLoadingDialog();
		if (AppUtil.isStrEmpty(error_code)) {
			Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_SHORT)
					.show();
		} else if ("-4".equals(error_code)) {
			Toast.makeText(mContext, "账号或密码错误", Toast.LENGTH_SHORT).show();
		} else if ("-12".equals(error_code)) {
			Toast.makeText(mContext, "登录设备过多", Toast.LENGTH_SHORT).show();
		} else if ("-13".equals(error_code)) {
			Toast.makeText(mContext, "请添加公司信息", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_SHORT)
					.show();
		}

		Preference mPre = Preference.getInstance();
		mPre.writeUID(0);
		mPre.writeCompanyID(0);
		mPre.writeUsername("");
		mPre.writeCompanyName("");
	}

	/**
	 * 登陆环信聊天服务器
	 */
	private void loginIm() {
		// Reads the name that doLogin stored. A null value is reported through onLoginFail with a
		// null code.
		String userName = Preference.getInstance().readUsername();
		if (userName == null) {
			onLoginFail(null);
		} else {
			String pwd = AppUtil.getImPersonalKey();
			// The chat password is the 16 characters at indexes 8 to 23 of the MD5 string of the
			// username joined with the IM personal key.
			String passwd = MD5.getMD5(userName + pwd).substring(8, 24);
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(userName, passwd, new EMCallBack() {

				@Override
				public void onSuccess() {
					// An exception while loading contacts is printed only; the dialog is still
					// hidden and the nick update still runs.
					try {
						List<String> usernames = EMContactManager.getInstance()
								.getContactUserNames();
						Map<String, User> userlist = new HashMap<String, User>();
						for (String username : usernames) {
							User user = new User();
							user.setUsername(username);
							// Each contact gets its header before it goes into the map.
							setUserHearder(username, user);
							userlist.put(username, user);
						}
						// 添加user"申请与通知"
						User newFriends = new User();
						// Two fixed entries are added after the real contacts, keyed
						// item_new_friends and item_groups, and both have an empty header.
						newFriends.setUsername("item_new_friends");
						newFriends.setNick("申请与通知");
						newFriends.setHeader("");
						userlist.put("item_new_friends", newFriends);
						// 添加"群聊"
						User groupUser = new User();
						groupUser.setUsername("item_groups");
						groupUser.setNick("群聊");
						groupUser.setHeader("");
						userlist.put("item_groups", groupUser);

						// 存入内存
						AccOnlineApplication.getInstance().setContactList(
								userlist);
						// 存入db
						UserDao dao = new UserDao(LoginAct.this);
						// The same entries are kept in the application object and saved to the
						// database through UserDao.
						List<User> users = new ArrayList<User>(userlist
								.values());
						dao.saveContactList(users);

						// 获取群聊列表
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 到此登陆成功
					hideLoadingDialog();

					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance()
							.updateCurrentUserNick(
									AccOnlineApplication.currentUserNick);
					// A failed nick update is only logged.
					if (!updatenick) {
						EMLog.e("LoginActivity",
								"update current user nick fail");
					}
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					// hideLoadingDialog is posted to the UI thread when the chat login reports an
					// error.
					runOnUiThread(new Runnable() {
						public void run() {
							hideLoadingDialog();
						}
					});
				}
			});
		}
	}

	/**
	 * 设置hearder属性，用于对联系人按header分类
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, User user) {
		// The header comes from the nick, or from the username when the nick is empty. For
		// item_new_friends it is empty, and a leading digit gives "#". Otherwise it is the first
		// letter of the HanziToPinyin target for the first character, in upper case. For example,
		// "zhang" gives "Z" and "3abc" gives "#", and anything that is not a letter from a to z
		// after lower-casing becomes "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	// 连续点击两次退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the pop-up if it is showing; otherwise it starts or completes the two-press
		// exit. Either way the key is consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pop != null && isShowing) {
				pop.dismiss();
				isShowing = false;
			} else {
                pressAgainExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private void pressAgainExit() {
        // isExit is true when this press falls inside the window started by the previous
        // doExitInOneSecond, and then every activity is popped. Otherwise a toast asks for a
        // second press and starts the window.
        boolean isExit = mExit.isExit();
        if (isExit) {
            ActivityManager.getScreenManager().popAllActivity();
        } else {
            MyToast.showAtCenter(mContext, "请再按一次退出程序");
            mExit.doExitInOneSecond();
        }
    }

	@Override
	protected void onDestroy() {
		// Hides any open loading dialog and releases the cached account list and pop-up.
		super.onDestroy();
        hideLoadingDialog();
        users = null;
        pop = null;
	}

}

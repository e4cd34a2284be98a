/*
 * Shows one push message's detail in a WebView, choosing by the message's action whether to load a
 * URL, fetch HTML through a Volley request, or render the content carried in the message itself.
 * onCreate runs prepareForUI, prepareForData, initTitleBar, then prepareForNetwork; that order
 * matters because the last two read pushMessage and the network step uses webView and progressBar.
 * HTML goes through imgReplace and imgReplace2, which rewrite root-relative quoted image paths to
 * absolute ones under a site picked from BaseApplication.domain. The pending request lives in
 * mRequest so a new fetch or onDestroy can cancel it.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.entity.MsgDetail;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.util.GetMsgDetailRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 推送详情类
 * 
 */
public class MsgDetailActivity extends BaseMsgTitleActivity {

	protected static final String TAG = "MsgDetailActivity";

	private WebView webView;
	private ProgressBar progressBar;

	private GetMsgDetailRequest mRequest;
	
	/**
	 * Extras key under which the caller stores the Serializable PushMessage; prepareForData reads
	 * it.
	 */
	public static final String PUSH_INFO = "push_info";
	
	/**
	 * Stays null when the intent carries no message; then the title is left unset and
	 * prepareForNetwork loads nothing.
	 */
	private PushMessage pushMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpush_msg_detail);
		
		prepareForUI();
		prepareForData();
		initTitleBar();
		prepareForNetwork();
	}
	

	/**
	 * "command_action_web" loads the URL and lets MyWebviewClient drive the progress bar;
	 * "command_action_text" fetches content by push ID; "command_action_short" or an empty action
	 * shows pushContent directly. Any other non-empty action loads nothing, leaving the page
	 * blank.
	 */
	private void prepareForNetwork() {
		
		if(pushMessage==null){
			return;
		}
		if(!TextUtils.isEmpty(pushMessage.getAction())){
			if(pushMessage.getAction().equals("command_action_web")){
				webView.setWebViewClient(new MyWebviewClient());
				webView.loadUrl(pushMessage.getUrl());
			}else if(pushMessage.getAction().equals("command_action_text")){
				getMsgDetailFromNet();
			}else if(pushMessage.getAction().equals("command_action_short")){
				String pushContent = pushMessage.getPushContent();
				showView(pushContent);
			}
		}else{
			String pushContent = pushMessage.getPushContent();
			showView(pushContent);
		}
		
	}

	private void prepareForData() {
		Bundle extras = getIntent().getExtras();
		if(extras != null &&
				extras.getSerializable(PUSH_INFO) != null){
			pushMessage = (PushMessage) extras.getSerializable(PUSH_INFO);
		}
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void prepareForUI() {
		webView = (WebView) findViewById(R.id.detail_view);
		WebSettings settings = webView.getSettings();
		// JavaScript runs both in pages loaded from pushed URLs and in HTML passed to loadData.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");// 设置默认编码
		
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		progressBar.setIndeterminate(true);//设置不确定值，连续旋转动画
	}
	

	private void initTitleBar() {
		if (pushMessage != null) {
			titleBar.setTitle(pushMessage.getPushTitle());
		}
	    // A resource id of 0 clears the right button's background.
	    titleBar.setRightBtnBackgroundRes(0);
	}


	/**
	 * Cancels any earlier request first so only one set of callbacks updates the view; the
	 * progress bar stays visible until the error listener or showView hides it.
	 */
	private void getMsgDetailFromNet() {
		if (mRequest != null) {
			mRequest.cancel();
		}
		mRequest = null;
		progressBar.setVisibility(View.VISIBLE);
		mRequest = new GetMsgDetailRequest(this, pushMessage.getPushID(), 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						// On any Volley error the page shows a fixed network-failure message in
						// place of content.
						webView.loadData("页面请求失败,请检查网络是否异常!",
								"text/html; charset=UTF-8", null);// 这种写法可以正确解码
					}
				}, new Response.Listener<MsgDetail>() {

					@Override
					public void onResponse(MsgDetail msgInfo) {
						String pushContent = msgInfo.getPushContent();
						showView(pushContent);
						
						
					}
				});
		// The request runs only once added to the application's shared queue.
		BaseApplication.getInstance().addToRequestQueue(mRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps the listeners from touching the WebView after the activity is
		// destroyed.
		if (mRequest != null) {
			mRequest.cancel();
		}
		mRequest = null;
	}
	public void onBtnClick_Ding(View v) {
		webView.scrollTo(0, 0);
	}

	/**
	 * Null or empty content shows a fixed failure text; otherwise image paths are rewritten before
	 * loading.
	 */
	private void showView(String pushContent){
		progressBar.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(pushContent)){
			String realContent = imgReplace(pushContent, getImgSite());
			webView.loadData(realContent, "text/html; charset=UTF-8", null);// 这种写法可以正确解码
		}else{
			webView.loadData("页面请求失败!",
			"text/html; charset=UTF-8", null);// 这种写法可以正确解码
		}
	}
	
	/**
	 * Replaces single-quoted root-relative paths ending like gif or jpg with double-quoted
	 * absolute ones, then hands the result to imgReplace2. Example with site S: '/pic/a.jpg' has
	 * group 2 pic/a.jpg, so every copy of it becomes "S" followed by pic/a.jpg in double quotes.
	 * The matcher is rebuilt after each replace because html is a new string; the loop ends once
	 * no quoted slash path is left.
	 */
	private String imgReplace(String content, String webSite) {
		String html = content;
		Pattern pattern = Pattern
				.compile("('/([^>]+.[g|j][i|p][f|g])')");
		Matcher matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(1),
					"\"" + webSite + matcher.group(2) + "\"");
			matcher = pattern.matcher(html);
		}
		return imgReplace2(html, webSite);
	}

	/**
	 * Same rewrite for double-quoted paths, producing single-quoted ones, so "/pic/a.jpg" becomes
	 * 'S' followed by pic/a.jpg in single quotes. Paths already rewritten by imgReplace begin with
	 * the site, not a slash, so they are not matched again.
	 */
	private String imgReplace2(String content, String webSite) {
		String html = content;
		Pattern pattern = Pattern.compile("(\"/([^>]+.[g|j][i|p][f|g])\")");
		Matcher matcher = pattern.matcher(html);
		while (matcher.find()) {
			html = html.replace(matcher.group(1), "'" + webSite
					+ matcher.group(2) + "'");
			matcher = pattern.matcher(html);
		}
		return html;
	}

	/**
	 * Maps the app's domain to the image base site among nine known values; any other domain falls
	 * back to the first site.
	 */
	protected String getImgSite() {
		String site = "";
		if (BaseApplication.domain == "@chinaacc.com") {
			site = "http://m.site1.example/";
		} else if (BaseApplication.domain == "@chinalawedu.com") {
			site = "http://m.site2.example/";
		} else if (BaseApplication.domain == "@zikao365.com") {
			site = "http://m.site3.example/";
		} else if (BaseApplication.domain == "@jianshe99.com") {
			site = "http://m.site4.example/";
		} else if (BaseApplication.domain == "@med66.com") {
			site = "http://m.site5.example/";
		} else if (BaseApplication.domain == "@g12e.com") {
			site = "http://m.site6.example/";
		} else if (BaseApplication.domain == "@for68.com") {
			site = "http://m.site7.example/";
		} else if (BaseApplication.domain == "@cnedu.cn") {
			site = "http://m.site8.example/";
		} else if (BaseApplication.domain == "@chinatat.com") {
			site = "http://m.site9.example/";
		} else {
			site = "http://m.site1.example/";
		}
		return site;
	}
	

	/**
	 * webview 监听类
	 *
	 */
	private class MyWebviewClient extends WebViewClient {
		/**
		 * Defers to the default handling, so links open inside this WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start, including redirects and link clicks, shows the spinner again.
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}

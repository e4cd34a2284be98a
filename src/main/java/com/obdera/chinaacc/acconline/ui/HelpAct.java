/*
 * Shows the usage help page in a WebView under a title bar whose left button closes the screen.
 * findViews turns JavaScript off, and handleMessage turns it on again, adds a "Mobile" JavaScript
 * interface and loads the help URL. A loading dialog shows until the page has finished.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.WebAppInterface;

/**
 * 使用帮助
 * 
 * 
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class HelpAct extends AppBaseActivity {
	private LinearLayout ll_left_title;
	private TextView tv_mid_title;

	private static String url = "https://m.help.example/accounting/help.html";
	private WebView help_wv;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_help);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		ll_left_title.setVisibility(View.VISIBLE);
		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_mid_title.setText("使用帮助");
		help_wv = (WebView) findViewById(R.id.help_wv);
		WebSettings set = help_wv.getSettings();
		// JavaScript stays off until handleMessage switches it on.
		set.setJavaScriptEnabled(false);

		ll_left_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void handleMessage() {
		// The page can run scripts only after this line.
		help_wv.getSettings().setJavaScriptEnabled(true);
		// The interface is added before the page loads, so the page has the "Mobile" object.
		help_wv.addJavascriptInterface(new WebAppInterface(this), "Mobile");
		loadUrl(url);
		// The client is set after the load call. onPageFinished then closes the dialog that
		// loadUrl opened.
		help_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoadingDialog();
			}
		});
	}

	/**
	 * 加载网页链接
	 */
	public void loadUrl(String url) {
		if (help_wv != null) {
			// The load and the immediate reload both use the same WebView; a null WebView skips
			// both, and no dialog opens.
			help_wv.loadUrl(url);
			showLoadingDialog("正在加载，请稍后。");
			help_wv.reload();
		}
	}
}

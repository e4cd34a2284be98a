/*
 * Overlays a full-screen web page on an Activity's window by moving the decor view's first child
 * inside this FrameLayout and then stacking a WebView above it. Closing removes only the web page,
 * so the original content stays inside this layer. The context must be an Activity, since
 * showAdvertisement casts it to one.
 */
package com.obdera.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 描述：广告层
 */
public class AdvertiseLayout extends FrameLayout {
	
	
	private String adUrl;
	
	ViewGroup viewGroup;
	
	WebView webView;
	private Context context;

	
	public AdvertiseLayout(Context context,String url) {
		this(context,null,url);
	}
	
	public AdvertiseLayout(Context context, AttributeSet attrs,String url) {
		this(context,attrs,0,url);	
	}
	
	public AdvertiseLayout(Context context, AttributeSet attrs, int defStyle,String url) {
		super(context, attrs, defStyle);
		this.context = context;
		this.adUrl = url;
	}
	
	public void showAdvertisement()
	{
		// 将原内容视图挂到本层下，再在其上叠加广告页
		viewGroup = (ViewGroup)((Activity) context).getWindow().getDecorView();	
		View childAt = viewGroup.getChildAt(0);
		// On a repeat call the first child is already this layer, so the content is not moved
		// again.
		if (childAt != this) {
			// The child is detached first because a View that still has a parent cannot be added
			// to another one.
			viewGroup.removeView(childAt);
			viewGroup.addView(this);	
			this.addView(childAt);
		}
		webView = new WebView(context);
		LayoutParams pa = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(pa);
		// 优先使用缓存，无缓存时从网络加载
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl(adUrl);
		// Returning false lets the WebView load followed links itself rather than passing them
		// elsewhere.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			 }
		 });
		// Added after the original content, so it draws on top of it in this FrameLayout.
		this.addView(webView); 
	}
	
	public void closeAdvertisement()
	{
		// The null check covers a close before any show; only the most recently created WebView is
		// removed.
		if(null!=webView)removeView(webView);
		
	}
	

}

/*
 * Adapter with exactly one row: a single WebView built in the constructor and returned for every
 * position, so it is never inflated or recycled. Callers feed it HTML through loadDataWithBaseURL.
 * When the WebView reports a load error, the registered OnRefreshListener is asked to fetch the
 * content again.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;

/**
 * 财税页面的列表：只有一行，用WebView显示当月的财税说明（HTML）；页面加载出错时请求重新获取
 */
public class FinanceAdpater extends BaseAdapter {

	public interface OnRefreshListener {
		void onShouldRefresh();
	}

	private final WebView webView;
	private OnRefreshListener listener;

	public FinanceAdpater(Context context) {
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// With no listener set, load errors are ignored.
				if (listener != null) {
					listener.onShouldRefresh();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		// Tells the list to redraw its single row after new content is loaded.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return webView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return webView;
	}
}

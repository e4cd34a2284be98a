/*
 * Abstract screen that loads the system notice list on creation, shows it in a ListView and opens
 * a tapped notice's URL in a WebView on the same screen. Subclasses provide the platform source
 * sent with the request, the progress dialog shown while it runs, and optionally a title bar
 * through addTitle. The list view and web view take turns being visible; the back key returns from
 * the web view to the list and closes the screen from the list.
 */
package com.obdera.frame.systemnotice.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdera.R;
import com.obdera.frame.systemnotice.adapter.SystemNoticeAdapter;
import com.obdera.frame.systemnotice.entity.SystemNoticeEntity;
import com.obdera.frame.systemnotice.task.SystemNoticeTask;
import com.obdera.frame.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(11)
public abstract class SystemNoticeActivity extends Activity {
	private ListView listView;
	private SystemNoticeAdapter systemNoticeAdapter;
	private WebView webView;
	private LinearLayout titleView;
	
	/**
	 * Shared by the adapter and the click listener, so list positions index this list; it is
	 * refilled in place rather than replaced.
	 */
	private List<SystemNoticeEntity> systemNoticeList = new ArrayList<SystemNoticeEntity>(); 
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The web view stays hidden until the page finishes loading, so while it loads neither
			// view is shown.
			listView.setVisibility(View.GONE);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});
			// The position comes from the adapter built over systemNoticeList, so it indexes that
			// same list.
			webView.loadUrl(systemNoticeList.get(position).getUrl());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemnotice_layout);
		// init runs first, so the progress dialog is shown and the request queued before any view
		// is looked up; the result arrives in a later callback, by which time initView has created
		// the adapter that getDataSucess notifies.
		init();
		initView();
	}
	
	/**
	 * Inflates the layout without a parent and appends it to the title container; both overloads
	 * need titleView from initView, so call them after super.onCreate.
	 */
	protected void addTitle(int resource) {
		addTitle(LayoutInflater.from(this).inflate(resource, null));
	}

	protected void addTitle(View titleBar) {
		titleView.addView(titleBar);
	}
	
	private void initView() { 
		listView = (ListView) findViewById(R.id.listView);
		systemNoticeAdapter = new SystemNoticeAdapter(this, systemNoticeList);
		listView.setAdapter(systemNoticeAdapter);
		listView.setOnItemClickListener(itemClickListener);
		
		webView = (WebView) findViewById(R.id.webView);
		webView.setVisibility(View.GONE);
		
		titleView = (LinearLayout) findViewById(R.id.title_added);
		
	}
	
	private void init() {
		SystemNoticeTask.Args args = new SystemNoticeTask.Args();
		// getPlatformSource is called inside super.onCreate, so it cannot rely on state a subclass
		// sets after calling super.onCreate.
		args.platformSource = getPlatformSource();
		SystemNoticeTask sNoticeTask = new SystemNoticeTask(this, new SystemNoticeTask.OnCallback<List<SystemNoticeEntity>>(){
			@Override
			public void onPre() {
				showProgressDialog();
			}
			
			@Override
			public void onSucess(List<SystemNoticeEntity> datas) {
				// The list is shown before the dialog is hidden; on error the dialog is hidden
				// first and the message appears as a toast.
				getDataSucess(datas);
				hideProgressDialog();
			}
			
			@Override
			public void onErr(String err) {
				hideProgressDialog();
				MyToast.show(getApplicationContext(), err);
			}
			
		}, args);
		sNoticeTask.getSystemNotice();
	}
	
	
	protected abstract void showProgressDialog();
	
	protected abstract void hideProgressDialog();

	public ListView getListView() {
		return listView;
	}

	public WebView getWebView() {
		return webView;
	}
	

	/**
	 * A null list is ignored and the previous items stay; otherwise the contents are replaced and
	 * the adapter is told to redraw.
	 */
	public void getDataSucess(List<SystemNoticeEntity> datas) {
		if (datas != null) {
			systemNoticeList.clear();
			systemNoticeList.addAll(datas);
			systemNoticeAdapter.notifyDataSetChanged();
		}
	}
	
	protected abstract String getPlatformSource();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both states: from the list it finishes the activity, and from the
		// web page, or a page still loading, it hides the web view and shows the list again. Other
		// keys return false so default handling still applies.
		boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listView.getVisibility() == View.VISIBLE) { 
            	finish();
            } else {
            	webView.setVisibility(View.GONE);
            	listView.setVisibility(View.VISIBLE);
            }
        } else {
            ret = false;
        }
        return ret;
	}
	
}

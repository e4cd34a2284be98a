/*
 * An abstract base for message pager fragments. The constructor stores the context and calls
 * findViews, initData and setListners in that order, so subclasses run them before the fragment is
 * attached. Refresh and load-more do nothing unless overridden.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obdera.frame.widget.XListView;

public abstract class BaseMsgPagerFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener {

	protected Context mContext;
	protected boolean is_loading;

    public BaseMsgPagerFragment(Context context) {
		super();
		this.mContext = context;
		findViews();
		initData();
		setListners();
	}
	

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
	}
	
	public abstract void findViews();
	
	public abstract void initData();
	
	public abstract void setListners();
	
	public abstract void handleLocalData();
	
	public abstract void getNetData();
}

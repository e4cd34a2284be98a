/*
 * Hosts a four-page ViewPager with a tab indicator under a title bar whose lower line shows the
 * selected year-month read from Preference. onCreate registers a local receiver for a date-change
 * action that rereads that value, and onDestroy unregisters it. Each page fragment is built lazily
 * by a getter and cached in a field, so the adapter and outside callers reach the same instance.
 * Selecting the first page refreshes the process page and shows its guide once, and the right
 * title button opens a month picker popup.
 */
package com.obdera.chinaacc.acconline.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.widget.SelectDatePopWindow;
import com.obdera.chinaacc.acconline.widget.TabMothPopWindow;
import com.obdera.chinaacc.acconline.widget.viewPageindicator.TabPageIndicator;

/**
 * 代账查询主界面(viewpager主界面)
 * 
 *
 */

public class AccCheckFrag extends Fragment implements View.OnClickListener {

	// viewpager主界面
	private View root;

	/**
	 * Public so other classes can reach the page directly; it stays null until the adapter first
	 * asks for position 0.
	 */
	public ProcessFrag mProcessFrag;//代账进程

	public UploadFrag mUploadFrag;// 未整理票据

	private SortBillsFrag mSortFrag;// 单据整理

	public FanFragment mFanFragment; // 财税
	
	private ViewPager pager;
	
	private TabPageIndicator indicator;
	
	private SelectDatePopWindow selectDatePopWindow;//获取时间的pop
	
	/**
	 * The order here fixes the page order: getItem maps positions 0 to 3 in this same order, and
	 * getCount returns this array's length, 4.
	 */
	private final String[] titles = { "进程", "未整理票据", "已整理票据","财税" };//主界面viewpager的标题

	private FragmentPagerAdapter mAdapter;

	private ImageView iv_right_title;

	private TextView tv_mid_title;

	private LinearLayout ll_right_title;

	private TextView tv_mid_bottom_title;

	private DateChangeReceiver mDateChangeReceiver;

	private Activity activity;

	private LocalBroadcastManager sLocalBroadcastmanager;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreate, which builds the date popup from it; onAttach runs before onCreate,
		// so the field is set by then.
		this.activity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_acccheck, container, false);
		tv_mid_title = (TextView) root.findViewById(R.id.tv_mid_title);
		tv_mid_title.setText("代账查询");
		tv_mid_bottom_title = (TextView) root
				.findViewById(R.id.tv_mid_bottom_title);
		tv_mid_bottom_title.setVisibility(View.VISIBLE);
		// Fills the year-month once at view creation; later changes arrive through
		// DateChangeReceiver.
		tv_mid_bottom_title.setText(Preference.getInstance().readYearMonth());
		iv_right_title = (ImageView) root.findViewById(R.id.iv_right_title);
		iv_right_title.setImageResource(R.drawable.date_change);
		ll_right_title = (LinearLayout) root.findViewById(R.id.ll_right_title);
		ll_right_title.setVisibility(View.VISIBLE);
		ll_right_title.setOnClickListener(this);
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectDatePopWindow=new SelectDatePopWindow(activity);
		sLocalBroadcastmanager = LocalBroadcastManager.getInstance(getActivity());
		mDateChangeReceiver = new DateChangeReceiver();
		// The receiver is registered in onCreate and removed in onDestroy, so it lives for the
		// fragment's whole life rather than its view's, and the two calls stay paired.
		IntentFilter changeDateFilter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
		sLocalBroadcastmanager.registerReceiver(mDateChangeReceiver,
				changeDateFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		sLocalBroadcastmanager.unregisterReceiver(mDateChangeReceiver);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both views come from root, which onCreateView assigns before onActivityCreated runs.
		pager = (ViewPager) root.findViewById(R.id.pager);
		indicator = (TabPageIndicator) root.findViewById(R.id.indicator);
		setUpPager();
	}
	/**
	 * 设置viewpager及其指示器
	 */
	private void setUpPager() {
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		mAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		pager.setAdapter(mAdapter);
		// With 4 pages and a limit of 3, every other page is within 3 positions of the current
		// one, so all pages stay alive once created.
		pager.setOffscreenPageLimit(3);
		indicator.setViewPager(pager);
		// Opens on the unsorted-bills page (index 1); the page listener is attached only after
		// this call.
		pager.setCurrentItem(1);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The guide flag is written to Preference before the guide is shown, so the guide
				// appears on the first visit to page 0 only. The refresh runs on every selection
				// of that page, and both are skipped while the page has not been created.
				if (arg0 == 0) {
					if (mProcessFrag != null) {
						if (!Preference.getInstance().readGuideInProcess()) {
							Preference.getInstance().writeGuideInProcess(true);
							mProcessFrag.showGuideInProcess();
						}
						mProcessFrag.onRefresh();
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});
		
	}

	private Fragment getProcessFragment() {
		if (mProcessFrag == null) {// 代账进程
			mProcessFrag = new ProcessFrag();
		}
		return mProcessFrag;
	}
	

	public Fragment getSortFragment() {
		if (mSortFrag == null) {// 单据整理
			mSortFrag = new SortBillsFrag();
		}
		return mSortFrag;
	}

	public Fragment getUploadFragment() {
		if (mUploadFrag == null) {// 未整理票据
			mUploadFrag = new UploadFrag();
		}
		return mUploadFrag;
	}
	/**
	 * 财税
	 * @return
	 */
	public Fragment getFanFrag(){
		if(mFanFragment==null){
			mFanFragment=new FanFragment();
		}
		return mFanFragment;
	}

	/**
	 * viewpager的适配器
	 * 
	 * 
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int  position) {
			// Any position outside 0 to 3 leaves the result null; getCount keeps the pager within
			// that range.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = getProcessFragment();
				break;
			case 1:
				fragment = getUploadFragment();
				break;
			case 2:
				fragment = getSortFragment();
				break;
			case 3:
				fragment = getFanFrag();
				break;
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-add every page when notifyDataSetChanged
			// is called, instead of keeping each page in place.
			return POSITION_NONE;
		}

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_right_title:
			getActivity().getWindow().getAttributes().dimAmount = 0.5f;
			// A new popup is built on every click and shown at the bottom of the activity's view
			// with id root, with zero offsets.
			TabMothPopWindow tabPop= new TabMothPopWindow(getActivity());
			tabPop.showAtLocation(
					(View) getActivity().findViewById(R.id.root), 
					Gravity.BOTTOM, 0, 0);
			
			
			break;
		}
	}

	public final class DateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String month = intent.getStringExtra("Month");// 获取当前的月份
			// The title is reread from Preference instead of the intent, so the sender must store
			// the new year-month before it broadcasts.
			tv_mid_bottom_title.setText(Preference.getInstance()
					.readYearMonth());
			
		}
	}
	/**
	 * Returns the popup built in onCreate, or null if onCreate has not run yet.
	 */
	public SelectDatePopWindow getPopWindow(){
		if(selectDatePopWindow!=null){
			return selectDatePopWindow;
		}
		return null;
	}

	/**
	 * 改变Frag的显示顺序
	 * 
	 * @param index
	 *            int 更改的index
	 */
	public void setFragIndex(int index) {
		// pager is assigned in onActivityCreated, so calling this any earlier throws a
		// NullPointerException.
		pager.setCurrentItem(index);
	}
}

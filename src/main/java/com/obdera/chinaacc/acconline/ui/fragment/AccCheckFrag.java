/*
 * Shows the bookkeeping-query screen: a title bar with UserSession's selected date underneath and
 * a right-hand button that opens a DatePopupWindow, above a four-page ViewPager with a
 * TabPageIndicator. The getter methods create the page fragments lazily and cache them in fields,
 * so TabAdapter returns the same instance for an index every time. A local broadcast receiver is
 * registered in a(Bundle) and removed in u(), and it rewrites the bottom title whenever the
 * date-change action is sent. Selecting page 0 shows a one-time guide and refreshes that page.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.widget.DatePopupWindow;
import com.obdera.chinaacc.acconline.widget.viewPageindicator.TabPageIndicator;

/**
 * 代账查询界面
 */
public class AccCheckFrag extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 根view */
	private View rootView;
	/** 顶部标题栏 */
	private TextView title;
	/** 底部标题栏 */
	private TextView bottomTitle;
	/** 右侧按钮区域 */
	private LinearLayout rightTitleLayout;
	/** 右侧按钮图标 */
	private ImageView rightTitleIcon;
	/** 日期广播接收者 */
	private DateChangeReceiver dateChangeReceiver;
	/**
	 * The same manager instance is used to register in a(Bundle) and unregister in u(), so the
	 * receiver is found again when removed.
	 */
	private LocalBroadcastManager localBroadcastManager;

	/** 选择日期布局 */
	private DatePopupWindow datePopup;

	private ViewPager pager;
	private TabPageIndicator indicator;
	private String[] titles;
	private android.support.v4.app.t pagerAdapter;

	/**
	 * Null until TabAdapter first asks for the page; a(int) checks processFragment for null
	 * because page 0 may not exist yet.
	 */
	public ProcessFrag processFragment;
	private SortBillsFrag sortBillsFragment;
	public UploadFrag uploadFragment;
	public FanFragment fanFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		rootView = inflater.inflate(R.layout.frag_acccheck, container, false);
		title = (TextView) rootView.findViewById(R.id.tv_mid_title);
		title.setText("代账查询");
		bottomTitle = (TextView) rootView.findViewById(R.id.tv_mid_bottom_title);
		bottomTitle.setVisibility(View.VISIBLE);
		// The date is read once here; later changes reach the title only through
		// DateChangeReceiver.
		String date = UserSession.getInstance().getSelectedDate();
		bottomTitle.setText(date);
		rightTitleIcon = (ImageView) rootView.findViewById(R.id.iv_right_title);
		rightTitleIcon.setImageResource(R.drawable.date_change);
		rightTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_right_title);
		rightTitleLayout.setVisibility(View.VISIBLE);
		rightTitleLayout.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// TabAdapter.b() returns the length of this array, so the number of pages equals the
		// number of entries in title_names.
		titles = j().getStringArray(R.array.title_names);
		localBroadcastManager = LocalBroadcastManager.getInstance(i());
		dateChangeReceiver = new DateChangeReceiver();
		// FanFragment registers for the same action, so one broadcast updates both this title and
		// the finance list.
		IntentFilter intentFilter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
		localBroadcastManager.registerReceiver(dateChangeReceiver, intentFilter);
	}

	@Override
	public void u() {
		super.u();
		// Removes the receiver added in a(Bundle); otherwise the manager would keep this fragment
		// referenced after u().
		localBroadcastManager.unregisterReceiver(dateChangeReceiver);

	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		// rootView must already be set by onCreateView, because both views are looked up inside
		// it.
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		initPager();
	}

	private void initPager() {
		pagerAdapter = new TabAdapter(l());
		pager.setAdapter(pagerAdapter);
		// With four pages, keeping three on each side of the current one keeps every page alive
		// once it is created.
		pager.setOffscreenPageLimit(3);
		indicator.setViewPager(pager);
		// Index 1 maps to UploadFrag, so the page-0 branch in a(int) only runs once the user moves
		// to page 0.
		pager.setCurrentItem(1);
		indicator.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void a(int position) {
		// Only index 0 is handled; the guide flag is set before showGuide so the guide appears
		// once per session value, while refresh runs on every visit.
		if (position == 0 && processFragment != null) {
			if (!UserSession.getInstance().isGuideShown()) {
				UserSession.getInstance().setGuideShown(true);
				processFragment.showGuide();
			}
			processFragment.refresh();
		}
	}

	@Override
	public void b(int arg0) {

	}

	/**
	 * Lazily creates and caches the page, so later adapter calls reuse the same fragment.
	 */
	private Fragment getProcessFragment() {
		if (processFragment == null) {
			processFragment = new ProcessFrag();
		}
		return processFragment;
	}

	public Fragment getSortBillsFragment() {
		if (sortBillsFragment == null) {
			sortBillsFragment = new SortBillsFrag();
		}
		return sortBillsFragment;
	}

	public Fragment getUploadFragment() {
		if (uploadFragment == null) {
			uploadFragment = new UploadFrag();
		}
		return uploadFragment;
	}

	public Fragment getFanFragment() {
		if (fanFragment == null) {
			fanFragment = new FanFragment();
		}
		return fanFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_right_title:
			// The popup is built once and reused; the isShowing check stops a second tap from
			// showing it again.
			if (datePopup == null) {
				datePopup = new DatePopupWindow(i());
			}
			if (!datePopup.isShowing()) {
				// Anchored to the R.id.root view of i() at the bottom edge with zero offsets.
				datePopup.showAtLocation(i().findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换到指定页面
	 */
	public void selectPage(int index) {
		// The index follows TabAdapter's mapping: 0 process, 1 upload, 2 sort bills, 3 fan.
		pager.setCurrentItem(index);
	}

	class TabAdapter extends android.support.v4.app.t {

		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment a(int i) {
			Fragment fragment = null;
			switch (i) {
			case 0:
				fragment = getProcessFragment();
				break;
			case 1:
				fragment = getUploadFragment();
				break;
			case 2:
				fragment = getSortBillsFragment();
				break;
			case 3:
				fragment = getFanFragment();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int b() {
			return titles.length;
		}

		@Override
		public CharSequence c(int position) {
			return titles[position];
		}

		@Override
		public int a(Object object) {
			// POSITION_NONE：数据变化时重建页面
			return -2;
		}

	}

	/**
	 * 刷新布局
	 */
	public final class DateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are not read; the new date comes from UserSession, which must be
			// updated before the broadcast is sent.
			String date = UserSession.getInstance().getSelectedDate();
			bottomTitle.setText(date);
		}

	}

}

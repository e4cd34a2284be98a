/*
 * Supplies a pager with one ImageZoomFrag per bill, built fresh from the bill and its index
 * whenever the pager asks for a page.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.ui.ImageZoomFrag;

import java.util.List;

public class BillPagerAdapter extends FragmentStatePagerAdapter {

	private List<BillBean> mBills;

	/**
	 * The list is kept by reference, not copied, and a null list gives zero pages.
	 */
	public BillPagerAdapter(FragmentManager fm, List<BillBean> bills) {
		super(fm);
		this.mBills = bills;
	}

	@Override
	public Fragment getItem(int arg0) {
		ImageZoomFrag imageZoomFrag = new ImageZoomFrag(mBills.get(arg0), arg0);

		return imageZoomFrag;
	}

	/**
	 * Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so
	 * changes to the list show up.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 每次刷新都重新创建页面
		return POSITION_NONE;
	}

	@Override
	public int getCount() {

		return mBills != null ? mBills.size() : 0;
	}
}

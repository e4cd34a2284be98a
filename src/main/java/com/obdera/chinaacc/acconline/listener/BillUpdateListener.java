package com.obdera.chinaacc.acconline.listener;

import com.obdera.chinaacc.acconline.entity.BillBean;

import java.util.List;

public interface BillUpdateListener {

	/**
	 * 账单数据更新时回调
	 * 
	 * @param bills 更新后的账单数据
	 */
	public void onBillUpdate(List<BillBean> bills);

}

/*
 * Lazily created singleton that holds a bill list so one screen can hand it to another, plus a
 * static sort for bill groups. The list is kept by reference, so changes made by either screen are
 * seen by both.
 */
package com.obdera.chinaacc.acconline.util;

import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 票据列表在界面间的传递，以及票据组的排序
 */
public class BillInfoUtil {
	private static BillInfoUtil instance;
	private List<BillBean> bills = new ArrayList<BillBean>();

	public static BillInfoUtil getInstance() {
		if (instance == null) {
			instance = new BillInfoUtil();
		}
		return instance;
	}

	public List<BillBean> getBills() {
		return bills;
	}

	public void setBills(List<BillBean> bills) {
		this.bills = bills;
	}

	/** 按创建时间倒序，新的在前 */
	public static void sortBills(List<SimpleBillGroup> groups) {
		Collections.sort(groups, new Comparator<SimpleBillGroup>() {
			@Override
			public int compare(SimpleBillGroup a, SimpleBillGroup b) {
				// Arguments are swapped for descending order. The values are compared as strings,
				// so this matches time order only when all values share one format.
				return String.valueOf(b.getCreateTime()).compareTo(String.valueOf(a.getCreateTime()));
			}
		});
	}
}

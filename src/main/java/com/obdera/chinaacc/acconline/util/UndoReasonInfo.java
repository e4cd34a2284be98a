/*
 * Lazily created singleton whose public field carries the chosen bill group to the refund reason
 * screen. The field starts null.
 */
package com.obdera.chinaacc.acconline.util;

import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;

/**
 * 申请退票时交给UndoReasonAct的票据组
 */
public class UndoReasonInfo {
	private static UndoReasonInfo instance;
	public SimpleBillGroup simpleGroup;

	public static UndoReasonInfo getInstance() {
		if (instance == null) {
			instance = new UndoReasonInfo();
		}
		return instance;
	}
}

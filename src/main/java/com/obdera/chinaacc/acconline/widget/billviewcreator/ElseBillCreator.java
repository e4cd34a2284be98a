/*
 * Form for "other" bills with an amount and a remark. freshView fills both from t, reading the
 * remark only when t is a BillGroup. getData writes the normalised amount back into t and returns
 * a BillGroup carrying the remark.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.util.AppUtil;

import java.util.ArrayList;

/**
 * "其他"票据的表单：金额与备注
 */
public class ElseBillCreator extends BaseViewCreator<SimpleBillGroup> {
	private EditText et_sum;
	private EditText et_remark;

	public ElseBillCreator(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.view_else, null);
		et_sum = (EditText) view.findViewById(R.id.et_sum);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		return view;
	}

	@Override
	public void freshView() {
		// Builds the view if needed, so the fields below are not null.
		getRootView();
		et_sum.setText(t.getInvoiceMoney());
		if (t instanceof BillGroup) {
			et_remark.setText(((BillGroup) t).getRemark());
		}
	}

	@Override
	public SimpleBillGroup getData() {
		// Normalised to two decimals; text that is not a number is kept as typed.
		String invoiceMoney = AppUtil.processMoney(et_sum.getText().toString());
		String remark = et_remark.getText().toString();
		t.setBillUserID(6);
		t.setInvoiceMoney(invoiceMoney);
		if (t instanceof BillGroup) {
			((BillGroup) t).setRemark(remark);
			return t;
		}
		// A plain SimpleBillGroup is wrapped in a new BillGroup with empty and -1 defaults so the
		// remark can travel with it. t is still updated above, but the new object is returned.
		return new BillGroup(t, "", "", "", "", "", "", "", "", 0, "", "", "", "", "", -1, "",
				"", "", "", "", -1, "", "", -1, "", "", "", "", "", "", "", -1, -1, remark,
				new ArrayList<ComponentInfo>());
	}

	@Override
	public void checkData() throws IllegalStateException {
		// Only the amount is required; an empty remark passes.
		if (TextUtils.isEmpty(et_sum.getText().toString()))
			throw new IllegalStateException("请输入金额");
	}
}

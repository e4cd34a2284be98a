/*
 * Builds the Android form for a goods-sale bill and moves data between it and the bill: a fixed
 * set of fields (name, sum, tax rate, tax, remark, payment type) plus any number of added item
 * rows. initView creates the row list and popup, inflates the layout, finds the views and wires
 * the listeners. freshView copies the first entry of an existing bill into the fixed fields and
 * each later entry into a new row. getData reads them back in that same order. checkData should
 * run before getData, because it rejects an unchosen payment type whose tag getData unboxes.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.ValueAUtils;
import com.obdera.chinaacc.acconline.widget.CaculatorDialog;
import com.obdera.chinaacc.acconline.widget.EditTextWithNumber;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsSaleCreator extends BaseViewCreator<SimpleBillGroup> implements
		View.OnClickListener {

	private RelativeLayout rl_select;
	private SelectBillOptionPopupWindow sel;
	public static final String[] PAYMENT_TYPES = { "现金收款", "银行收款", "往来" };// 收款情况类型值分别为1-3
	private TextView tv_category;
	private ImageView iv_add;
	private EditText et_1;
	private EditText et_name;
	private EditText et_sum;
	private EditText et_taxRate;
	private EditText et_tax;
	private EditText et_remark;
	private ImageView iv_clear;
	private ImageView iv_clear_sum;
	private LinearLayout add_container;
	private View view;
	private LinearLayout ll_billdetail;
	private ImageView arrow;
	private LinearLayout ll_pull_show;
	/**
	 * Item rows in the order they were added, which matches their order in add_container and in
	 * the list getData builds.
	 */
	private List<GoodsInItem> addGoods;

	public GoodsSaleCreator(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// Created before any row can be added, since addComponent appends to this list.
		addGoods = new ArrayList<>();
		sel = new SelectBillOptionPopupWindow(mContext,
				Arrays.asList(PAYMENT_TYPES), "选择收款情况");
		view = View.inflate(mContext, R.layout.view_goodsout, null);
		findViews(view);
		setListener();
		return view;

	}

	private void setListener() {
		sel.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> parent, View view,
					int position) {
				// The popup reports a 1-based position, so the text is read at position - 1 and
				// the tag keeps the position itself; position 2 shows "银行收款" with tag 2.
				tv_category.setText(PAYMENT_TYPES[position - 1]);
				tv_category.setTag(position);
			}
		});
		// The listener returns true, so it consumes every touch on the pull strip.
		ll_pull_show.setOnTouchListener(new View.OnTouchListener() {
			private int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					int endY = (int) event.getY();
					int dex = startY - endY;
					// Opens only on an upward swipe of more than 10 pixels; startY 100 and endY 85
					// give dex 15, which triggers showAnim.
					if (dex > 0 && dex > 10) {
						v.getParent().getParent().getParent()
								.requestDisallowInterceptTouchEvent(true);
						showAnim();
					}
					break;
				case MotionEvent.ACTION_DOWN:
					// Stops the parent from taking the gesture so the matching ACTION_UP still
					// arrives here.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					startY = (int) event.getY();
					break;
				default:
					break;
				}
				return true;
			}
		});
		// rate is the same view as et_taxRate, cast to reach its calculator dialog.
		rate = (EditTextWithNumber) et_taxRate;
		rate.dialog.setEditCallback(new CaculatorDialog.EditCallback() {
			@Override
			public void onFinishEdit() {
				String str = rate.getText().toString();
				// Appends a percent sign after calculator input, so "13" becomes "13%"; getData
				// strips it again.
				et_taxRate.setText(str + "%");
			}
		});

		iv_add.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		iv_clear_sum.setOnClickListener(this);
		et_remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mark = et_remark.getText().toString();
				// The clear icon stays hidden while the remark is empty and appears as soon as it
				// has text.
				if (TextUtils.isEmpty(mark)) {
					iv_clear.setVisibility(View.INVISIBLE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_sum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mark = et_sum.getText().toString();
				if (TextUtils.isEmpty(mark)) {
					iv_clear_sum.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_sum.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private EditTextWithNumber rate;

	/**
	 * Turns the arrow half a turn about its centre over 400 ms and keeps it there. When the
	 * animation ends, the detail section is shown.
	 */
	private void showAnim() {
		final RotateAnimation ro = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ro.setDuration(400);
		arrow.startAnimation(ro);
		ro.setFillAfter(true);
		ro.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ValueAUtils.showDetail(ll_billdetail, ll_pull_show);
			}
		});
	}

	private void findViews(View view) {
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_sum = (EditText) view.findViewById(R.id.et_sum);
		et_taxRate = (EditText) view.findViewById(R.id.et_taxRate);
		et_tax = (EditText) view.findViewById(R.id.et_tax);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
		tv_category = (TextView) view.findViewById(R.id.tv_category);

		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		add_container = (LinearLayout) view.findViewById(R.id.add_container);
		et_1 = (EditText) view.findViewById(R.id.et_1);
		iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
		iv_clear_sum = (ImageView) view.findViewById(R.id.iv_clear_sum);

		ll_billdetail = (LinearLayout) view.findViewById(R.id.ll_billdetail);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		ll_pull_show = (LinearLayout) view.findViewById(R.id.ll_pull_show);
	}

	@Override
	public void freshView() {
		// Only a BillGroup carries entries; any other bill leaves the form as it is.
		if (t instanceof BillGroup) {
			et_1.setText("" + t.getInvoiceNum());
			List<ComponentInfo> infos = ((BillGroup) t).getInfos();
			for (int i = 0; i < infos.size(); i++) {
				ComponentInfo info = infos.get(i);
				// The first entry fills the fixed fields; getData puts that entry back at index 0.
				if (i == 0) {
					et_name.setText(info.getInvoiceName());
					et_sum.setText(info.getInvoiceMoney());
					et_taxRate.setText(info.getTaxRate() + "%");
					et_tax.setText(info.getTax());
					et_remark.setText(info.getRemark());
					// A payment type outside 1 to 3 leaves the category text and tag unchanged.
					if (info.getPaymentTypeID() - 1 < PAYMENT_TYPES.length
							&& info.getPaymentTypeID() - 1 >= 0) {
						tv_category.setText(PAYMENT_TYPES[info
								.getPaymentTypeID() - 1]);
						tv_category.setTag(info.getPaymentTypeID());
					}
				} else {
					et_1.setText("" + t.getInvoiceNum());
					// Each later entry gets its own new row, filled from that entry.
					GoodsInItem component = addComponent();
					component.setData(info);
				}
			}
		}
	}

	@Override
	public SimpleBillGroup getData() {
		// The fixed-field entry is placed first in the list and the added item rows follow it, the
		// same order freshView reads them in.
		List<ComponentInfo> infos = new ArrayList<>();
		// The rows are collected first, and then the fixed entry is inserted in front of them.
		for (GoodsInItem item : addGoods) {
			ComponentInfo info = item.encapsulateData();
			infos.add(info);
		}
		String invoiceName = et_name.getText().toString();
		String invoiceMoney = AppUtil.processMoney(et_sum.getText().toString());
		// The tag holds an Integer only after a type was picked in the popup or loaded by
		// freshView.
		int paymentTypeID = (Integer) tv_category.getTag();
		// Drops the percent sign before parsing, so "13%" gives 13.
		int taxRate = AppUtil.parseInt(et_taxRate.getText().toString().replace(
				"%", ""));
		String tax = AppUtil.processMoney(et_tax.getText().toString());
		String remark = et_remark.getText().toString();
		ComponentInfo info = new ComponentInfo(-1, 1, invoiceName, invoiceMoney,
				paymentTypeID, taxRate, tax, remark,-1,"");
		infos.add(0, info);
		t.setBillUserID(2);
		// A plain bill is wrapped in a new BillGroup that holds the entries. Since t is replaced,
		// later calls update that group in place through the else branch.
		if (!(t instanceof BillGroup)) {
			t.setInvoiceNum(AppUtil.parseInt(et_1.getText().toString()));
			t = new BillGroup(t, "", "", "", "", "", "", "", "", -1, "", "",
					"", "", "", -1, "", "", "", "", "", -1, "", "", -1, "", "",
					"", "", "", "", "", -1, -1, "", infos);
		} else {
			t.setInvoiceNum(AppUtil.parseInt(et_1.getText().toString()));
			((BillGroup) t).setInfos(infos);
		}
		return t;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_select:
			// Shows the payment-type popup over the whole form.
			sel.showAtLocation(view, Gravity.FILL, 0, 0);
			break;
		case R.id.iv_add:
			addComponent();
			break;
		case R.id.iv_clear_sum:
			et_sum.setText("");
			break;
		case R.id.iv_clear:
			et_remark.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a row, registers it in addGoods and adds its view to the container, which keeps the
	 * two in step. The row is returned so freshView can fill it.
	 */
	private GoodsInItem addComponent() {
		GoodsInItem item = new GoodsInItem(mContext, addGoods, false);
		addGoods.add(item);
		add_container.addView(item.getRootView());
		return item;
	}

	@Override
	public void checkData() throws IllegalStateException {
		// Checks the raw text, so a name or sum made only of spaces passes.
		if ("".equals(et_name.getText().toString()))
			throw new IllegalStateException("请填写名称");
		if ("".equals(et_sum.getText().toString()))
			throw new IllegalStateException("请填写金额");
		// The category still shows the popup's prompt text when no payment type has been chosen.
		if ("选择收款情况".equals(tv_category.getText().toString()))
			throw new IllegalStateException("请选择收款情况");
	}
}

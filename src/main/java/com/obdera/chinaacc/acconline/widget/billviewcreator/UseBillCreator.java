/*
 * Builds and runs a bill form view: initView inflates the layout, binds its widgets and wires the
 * listeners, freshView copies a loaded BillGroup into the widgets, and getData reads them back
 * into a SimpleBillGroup or BillGroup. The chosen use and payment type are held only as Integer
 * tags on tv_use and tv_pay, which are set by the option popups or by freshView. checkData must
 * pass before getData, because getData unboxes those tags. Extra use rows are UseBillItem
 * instances kept in items, and each row shares that list so it can drop itself when deleted. An
 * upward swipe on the pull strip rotates the arrow and then reveals the detail section.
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
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UseBillCreator extends BaseViewCreator<SimpleBillGroup> implements
		View.OnClickListener {
	/**
	 * Labels for the use popup. A stored use ID is the label's index plus one, so ID 1 shows entry
	 * 0 and valid IDs run from 1 to 25.
	 */
	public static final String[] REIMBURSEMENT_USE = new String[] { 
		"办公用品",
		"房租", 
		"物业管理费", 
		"水电费", 
		"交际应酬费", 
		"市内交通费", 
		"补助", 
		"通讯费",
		"工资", 
		"佣金", 
		"保险金", 
		"福利费", 
		"开办费", 
		"职工教育经费", 
		"研究费用",
		"商品维修费", 
		"广告和业务宣传费", 
		"费用性税金", 
		"利息", 
		"手续费", 
		"税收滞纳金",
		"罚金",
		"罚款", 
		"捐赠支出", 
		"其他"
		};
	
	/**
	 * Labels for the payment popup. A stored payment type ID is the index plus two, so valid IDs
	 * run from 2 to 4 and ID 2 shows entry 0.
	 */
	public static final String[] PAYMENT_TYPES = new String[]{"现金付款","银行付款","往来"};

	private ImageView iv_add,iv_clear_et3,iv_clear_et4,iv_clear_et5,arrow,clear;
	private RelativeLayout rl_select, rl_selectpay;
	private LinearLayout add_container, ll_billdetail, ll_pull_show;
	private EditText et_sum, et_remark;
	private TextView tv_use, tv_pay;
	private View view;
	/**
	 * Seven inputs, filled in findViews in this order: department, project, reimbursement amount,
	 * loan amount, refund amount, invoice count and accessory count, as freshView and getData use
	 * them.
	 */
	private EditText edits[];
	/**
	 * Extra use rows added after the header row, in on-screen order; getData turns each one into a
	 * ComponentInfo that follows the header's.
	 */
	private List<UseBillItem> items;
	private SelectBillOptionPopupWindow selUse, selPay;

	public UseBillCreator(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		items = new ArrayList<UseBillItem>();
		selUse = new SelectBillOptionPopupWindow(mContext, Arrays.asList(REIMBURSEMENT_USE), "选择报销用途");
		selPay = new SelectBillOptionPopupWindow(mContext, Arrays.asList(PAYMENT_TYPES), "选择付款方式");
		view = View.inflate(mContext, R.layout.view_billuse, null);
		// The array must exist before findViews stores into it, and the popups must exist before
		// setListener registers listeners on them.
		edits = new EditText[7];
		findViews(view);
		setListener();
		return view;
	}

	private void findViews(View view) {
		rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
		tv_use = (TextView) view.findViewById(R.id.tv_use);
		et_sum = (EditText) view.findViewById(R.id.et_sum);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		add_container = (LinearLayout) view.findViewById(R.id.add_container);
		rl_selectpay = (RelativeLayout) view.findViewById(R.id.rl_selectpay);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		clear = (ImageView) view.findViewById(R.id.clear);
		ll_billdetail = (LinearLayout) view.findViewById(R.id.ll_billdetail);
		edits[0] = (EditText) view.findViewById(R.id.et_1);
		edits[1] = (EditText) view.findViewById(R.id.et_2);
		edits[2] = (EditText) view.findViewById(R.id.et_3);
		edits[3] = (EditText) view.findViewById(R.id.et_4);
		edits[4] = (EditText) view.findViewById(R.id.et_5);
		edits[5] = (EditText) view.findViewById(R.id.et_6);
		edits[6] = (EditText) view.findViewById(R.id.et_7);
		iv_clear_et3 = (ImageView) view.findViewById(R.id.iv_clear_et3);
		iv_clear_et4 = (ImageView) view.findViewById(R.id.iv_clear_et4);
		iv_clear_et5 = (ImageView) view.findViewById(R.id.iv_clear_et5);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		ll_pull_show = (LinearLayout) view.findViewById(R.id.ll_pull_show);
	}

	private void setListener() {
		
		// Shows the remark's clear button only while the remark has text; the three watchers below
		// do the same for inputs 2, 3 and 4 and their clear buttons.
		et_remark.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String mark = et_remark.getText().toString();
				if(TextUtils.isEmpty(mark)){
					clear.setVisibility(View.INVISIBLE);
				} else {
					clear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		edits[2].addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String mark = edits[2].getText().toString();
				if(TextUtils.isEmpty(mark)){
					iv_clear_et3.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_et3.setVisibility(View.VISIBLE);
				}
			}
		});
		
		edits[3].addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String mark = edits[3].getText().toString();
				if(TextUtils.isEmpty(mark)){
					iv_clear_et4.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_et4.setVisibility(View.VISIBLE);
				}
			}
		});
		
		edits[4].addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String mark = edits[4].getText().toString();
				if(TextUtils.isEmpty(mark)){
					iv_clear_et5.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_et5.setVisibility(View.VISIBLE);
				}
			}
		});
		
		rl_select.setOnClickListener(this);
		rl_selectpay.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		clear.setOnClickListener(this);
		iv_clear_et3.setOnClickListener(this);
		iv_clear_et4.setOnClickListener(this);
		iv_clear_et5.setOnClickListener(this);

		selPay.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {

			@Override
			public void onItemSelect(AdapterView<?> parent, View view,
					int position) {
				// The guard accepts positions 1 through 3. Position 1 shows entry 0 and stores tag
				// 2, which matches the index-plus-two rule that freshView reads back.
				if (position-1 >= 0 && position-1 < PAYMENT_TYPES.length) {
					tv_pay.setText(PAYMENT_TYPES[position - 1]);
					tv_pay.setTag(position + 1);
				}
			}
		});
		selUse.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {

			@Override
			public void onItemSelect(AdapterView<?> parent, View view,
					int position) {
				// Positions 1 through 25 are accepted; position p shows entry p-1, and its tag is
				// p itself, the use ID.
				if (position-1 >= 0 && position-1 < REIMBURSEMENT_USE.length) {
					tv_use.setText(REIMBURSEMENT_USE[position - 1]);
					tv_use.setTag(position);
				}
			}
		});
		
		ll_pull_show.setOnTouchListener(new View.OnTouchListener() {
			// Y of the last ACTION_DOWN, kept across calls so that ACTION_UP can measure the
			// swipe.
			private int startY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Asks the view three levels up not to intercept this gesture, so the ancestor
					// does not take over the rest of the touch sequence.
					v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					int endY =(int) event.getY();
					int dex = startY - endY;
					// Only an upward swipe of more than 10 pixels counts. Down at y=200 and up at
					// y=185 gives 15 and runs showAnim, while up at y=195 gives 5 and does
					// nothing.
					if(dex > 0){
						if(dex > 10){
							v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
							showAnim();
						}
					}
					break;
				}
				// Consuming every event, including ACTION_DOWN, keeps the later ACTION_UP coming
				// to this listener.
				return true;
			}
		});
	}

	/**
	 * Turns the arrow 180 degrees around its centre over 400 ms; once that ends, it hands the
	 * detail section and the pull strip to ValueAUtils.showDetail.
	 */
	private void showAnim() {
		RotateAnimation ro = new RotateAnimation(0.0f, 180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		ro.setDuration(400);
		arrow.startAnimation(ro);
		// Fill-after keeps the arrow at 180 degrees once the rotation finishes; it and the
		// listener are set on the main thread right after the start call, before the next frame is
		// drawn.
		ro.setFillAfter(true);
		ro.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				ValueAUtils.showDetail(ll_billdetail, ll_pull_show);

			}
		});
	}

	@Override
	public void freshView() {
		// Only a BillGroup carries the detailed fields; any other bill leaves the widgets
		// untouched.
		if(t instanceof BillGroup){
			et_sum.setText(t.getInvoiceMoney());
			edits[0].setText(((BillGroup)t).getDepartment());
			edits[1].setText(((BillGroup)t).getProject());
			edits[2].setText(((BillGroup)t).getReimbursementAmount());
			edits[3].setText(((BillGroup)t).getLoanAmount());
			edits[4].setText(((BillGroup)t).getRefundAmount());
			int invoiceNum = ((BillGroup)t).getInvoiceNum();
			// A count of zero or less leaves the field empty rather than showing 0.
			edits[5].setText(invoiceNum>0?""+invoiceNum:"");
			int accessoryNum = ((BillGroup)t).getAccessoryNum();
			edits[6].setText(accessoryNum>0?""+accessoryNum:"");
			et_remark.setText(((BillGroup)t).getRemark());
			int paymentTypeID = ((BillGroup)t).getPaymentTypeID();
			// Payment IDs 2 through 4 map to entries 0 through 2; any other ID leaves the payment
			// label and tag as they are.
			if(paymentTypeID -2 >= 0 && paymentTypeID -2 < PAYMENT_TYPES.length){
				tv_pay.setText(PAYMENT_TYPES[paymentTypeID-2]);
				tv_pay.setTag(paymentTypeID);
			}
			// getInfos must not be null. The first entry sets the header's use and each later
			// entry adds a row, so three entries give the header plus two rows.
			List<ComponentInfo> infos = ((BillGroup)t).getInfos();
			for (int i=0;i<infos.size();i++) {
				ComponentInfo info = infos.get(i);
				if(i==0){
					if(info.getReimbursementUseID()-1 >= 0  && info.getReimbursementUseID()-1 < REIMBURSEMENT_USE.length){
						tv_use.setText(REIMBURSEMENT_USE[info.getReimbursementUseID()-1]);
						tv_use.setTag(info.getReimbursementUseID());
					}
				} else {
					UseBillItem component = addComponent();
					// A row only shows the use ID, so the fresh ComponentInfo carries just that
					// ID.
					component.setData(new ComponentInfo(0, 2, "", "", -1, -1, "", "", info.getReimbursementUseID(), ""));
				}
			}
		} 
	}

	@Override
	public SimpleBillGroup getData() {
		
		// Unboxing a null tag throws, so checkData must have passed before this is called.
		int reimbursementUseID = (Integer) tv_use.getTag();
		int paymentTypeID = (Integer) tv_pay.getTag();
		String invoiceMoney = AppUtil.processMoney(et_sum.getText().toString());
		String remark = et_remark.getText().toString();
		String department = edits[0].getText().toString();
		String project = edits[1].getText().toString();
		String reimbursementAmount = AppUtil.processMoney(edits[2].getText().toString());
		String loanAmount = AppUtil.processMoney(edits[3].getText().toString());
		String refundAmount = AppUtil.processMoney(edits[4].getText().toString());
		String invoiceNum = edits[5].getText().toString();
		String accessoryNum = edits[6].getText().toString();
		List<ComponentInfo> infos = new ArrayList<ComponentInfo>();
		// The header's use always becomes the first entry, followed by one entry for each added
		// row in list order.
		ComponentInfo info = new ComponentInfo(0, 2, "", "", -1, -1, "", "", reimbursementUseID, "");
		infos.add(info );
		
		for (UseBillItem item : items) {
			ComponentInfo itemInfo = item.encapsulateData();
			infos.add(itemInfo );
		}
		
		// Runs on the field t before the local variable below shadows it; after that line, this.t
		// names the field.
		t.setBillUserID(3);
		SimpleBillGroup t;
		// A loaded BillGroup is updated in place and returned. Otherwise the simple bill gets the
		// money and the invoice count, then is wrapped in a new BillGroup built from the form
		// values with blank or -1 defaults.
		if(this.t instanceof BillGroup){
			((BillGroup)this.t).setPaymentTypeID(paymentTypeID);
			((BillGroup)this.t).setInvoiceMoney(invoiceMoney);
			((BillGroup)this.t).setRemark(remark);
			((BillGroup)this.t).setDepartment(department);
			((BillGroup)this.t).setProject(project);
			((BillGroup)this.t).setReimbursementAmount(reimbursementAmount);
			((BillGroup)this.t).setLoanAmount(loanAmount);
			((BillGroup)this.t).setRefundAmount(refundAmount);
			((BillGroup)this.t).setInvoiceNum(AppUtil.parseInt(invoiceNum));
			((BillGroup)this.t).setAccessoryNum(AppUtil.parseInt(accessoryNum));
			((BillGroup)this.t).setInfos(infos);
			t = this.t;
		} else {
			this.t.setInvoiceMoney(invoiceMoney);
			this.t.setInvoiceNum(AppUtil.parseInt(invoiceNum));
			t = new BillGroup(this.t, 
					"", 
					project, 
					department, 
					"", "", 
					reimbursementAmount, 
					loanAmount, 
					refundAmount, 
					AppUtil.parseInt(accessoryNum), 
					"","","","",
					"",-1, "","","", 
					"","",-1,"", 
					"",-1,"","", 
					"","","", 
					"","",-1, paymentTypeID, remark, infos);
		}
		
		return t;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select:
			// Both popups fill the screen and are anchored to this creator's root view.
			selUse.showAtLocation(view, Gravity.FILL, 0, 0);
			break;
		case R.id.iv_add:
			addComponent();
			break;
		case R.id.rl_selectpay:
			selPay.showAtLocation(view, Gravity.FILL, 0, 0);
			break;
		case R.id.iv_clear_et3:
			edits[2].setText("");
			break;
		case R.id.iv_clear_et4:
			edits[3].setText("");
			break;
		case R.id.iv_clear_et5:
			edits[4].setText("");
			break;
		case R.id.clear:
			et_remark.setText("");
			break;
		}
	}

	/**
	 * The new row gets the shared items list so its delete button can remove it. It is appended
	 * both to items and below the existing rows in add_container.
	 */
	private UseBillItem addComponent() {
		UseBillItem item = new UseBillItem(mContext, items);
		items.add(item);
		add_container.addView(item.getRootView());
		return item;
	}

	@Override
	public void checkData() throws IllegalStateException {
		// The tags start unset, so a form with nothing selected fails here with the use message
		// first and then with the payment message.
		if(!(tv_use.getTag()!=null && (Integer)tv_use.getTag()>0)){
			throw new IllegalStateException("请选择报销用途");
		}
		if(!(tv_pay.getTag()!=null && (Integer)tv_pay.getTag()>0)){
			throw new IllegalStateException("请选择付款方式");
		}

	}
}

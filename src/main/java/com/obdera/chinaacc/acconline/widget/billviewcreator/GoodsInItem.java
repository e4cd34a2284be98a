/*
 * Builds one extra goods line for the incoming-goods form, with name, amount, tax rate, tax,
 * remark and payment type, and converts it to and from a ComponentInfo. The constructor builds the
 * view at once, so the owner can add getRootView() to its container straight away. The owner's
 * list of rows is shared. Deleting a row removes it from that list at once, then fades and shrinks
 * it, and the handler takes it off screen once the animation ends.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.CaculatorDialog;
import com.obdera.chinaacc.acconline.widget.EditTextWithNumber;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;

import java.util.Arrays;
import java.util.List;

public class GoodsInItem extends BaseViewCreator<ComponentInfo> implements View.OnClickListener{

	public static final String [] PAYMENT_TYPES = {"现金付款","银行付款","往来"};

	private View view;
	private List<String> list;
	private ImageView iv_delete;
	private RelativeLayout rl_select;
	private TextView tv_category;
	private SelectBillOptionPopupWindow pop;
	private EditText et_name;
	private EditText et_sum;
	private EditText et_taxRate;
	private EditText et_tax;
	private ImageView clear;
	private EditText et_remark;
	private LinearLayout parent;
	private EditTextWithNumber rate;
	private ImageView iv_clear_sum;
	private LinearLayout ll_billdetail;
	private LinearLayout ll_pull_show;
	/**
	 * Removes this row's view from its parent once the fade and shrink animation has
	 * finished.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			int i = msg.what;
			parent.removeView(view);
		};
	};
	

	/**
	 * The owner's list of rows, shared so that a deleted row can drop itself and stop contributing
	 * to the owner's data.
	 */
	List<GoodsInItem> items ;
	/**
	 * Picks the popup title: 付款情况 when true and 收款情况 otherwise; the option list is the same either
	 * way.
	 */
	private boolean flag = true;
	
	
	public GoodsInItem(Context context,List<GoodsInItem> items,boolean flag) {
		super(context);
		this.items = items;
		this.flag = flag;
		// initView runs here, after items and flag are set, because it reads flag.
		mRootView = initView();
	}
	
	@Override
	public View initView(){
		list = flag ? Arrays.asList(PAYMENT_TYPES): Arrays.asList(PAYMENT_TYPES);
		view = View.inflate(mContext, R.layout.view_goodsin_item, null);
		pop = new SelectBillOptionPopupWindow(mContext, list, flag ? "付款情况" : "收款情况");
		findViews(view);
		setListener();
		return view;
	}
	
	
	private void setListener(){
		iv_delete.setOnClickListener(this);
		
		et_remark.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mark = et_remark.getText().toString();
				if (TextUtils.isEmpty(mark)){
					clear.setVisibility(View.INVISIBLE);
				}else{
					clear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_sum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mark = et_sum.getText().toString();
				if (TextUtils.isEmpty(mark)){
					iv_clear_sum.setVisibility(View.INVISIBLE);
				}else{
					iv_clear_sum.setVisibility(View.VISIBLE);
				}
			}
		});
		clear.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		// The layout's tax-rate field must be an EditTextWithNumber for this cast to hold.
		rate = (EditTextWithNumber) et_taxRate;
		rate.dialog.setEditCallback(new CaculatorDialog.EditCallback() {
			@Override
			public void onFinishEdit() {
				String text = rate.getText().toString();
				et_taxRate.setText(text + "%");
			}
		});
		pop.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> parent, View view,
					int position) {
				// Position p shows list entry p - 1 and stores p + 1 as the id, so position 2
				// gives 银行付款 with id 3.
				tv_category.setText(list.get(position - 1));
				tv_category.setTag(position + 1);
			}
		});
	}
	
	private void findViews(View view) {
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_sum = (EditText) view.findViewById(R.id.et_sum);
		et_taxRate = (EditText) view.findViewById(R.id.et_taxRate);
		et_tax = (EditText) view.findViewById(R.id.et_tax);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete ); 
		clear = (ImageView) view.findViewById(R.id.clear);
		iv_clear_sum = (ImageView) view.findViewById(R.id.iv_clear_sum);
		tv_category = (TextView) view.findViewById(R.id.tv_category);
		rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
	}
	
	@Override
	public void freshView() {
		et_name.setText(t.getInvoiceName());
		et_sum.setText(t.getInvoiceMoney());
		// The rate is shown without the % sign that the calculator callback adds; getData accepts
		// both forms because it strips any % before parsing.
		et_taxRate.setText(t.getTaxRate() + "");
		et_tax.setText(t.getTax());
		et_remark.setText(t.getRemark());
		// the stored id is the list index + 2, as written by the select listener
		int paymentIndex = t.getPaymentTypeID() - 2;
		if (paymentIndex >= 0 && paymentIndex < PAYMENT_TYPES.length){
			tv_category.setText(PAYMENT_TYPES[paymentIndex]);
			tv_category.setTag(t.getPaymentTypeID());
		}
	}
	@Override
	public ComponentInfo getData() {
		String invoiceName = et_name.getText().toString();
		String invoiceMoney = AppUtil.processMoney(et_sum.getText().toString());
		// Needs the tag set by a selection or by freshView; an unset tag is null and fails here.
		int paymentTypeID = (int) tv_category.getTag();
		int taxRate = AppUtil.parseInt((et_taxRate.getText().toString().replace("%", "")));
		// Unlike the main form, the tax passes through processMoney as well as the amount.
		String tax = AppUtil.processMoney(et_tax.getText().toString());
		String remark  = et_remark.getText().toString();
		ComponentInfo info = new ComponentInfo(0,1,invoiceName,invoiceMoney, paymentTypeID, taxRate, tax, remark, -1,"");
		return info;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_select:
			pop.showAtLocation(view, Gravity.FILL, 0, 0);
			break;
		case R.id.iv_delete:
			// Hiding the delete icon at once stops a second tap from starting another removal
			// while the animation runs.
			iv_delete.setVisibility(View.GONE);
			// Kept in a field because the animation callback and the handler use it later to take
			// the row off screen.
			parent = (LinearLayout) view.getParent();
			int count = parent.getChildCount();
			if (count > 0 ){
				for (int i = 0; i < count;i++){
					// The row is located by identity in its parent, and removed from the items
					// list by identity as well.
					if (parent.getChildAt(i) == view){
						items.remove(this);
						removeView(i);
					}
				}
			}
			break;
		case R.id.clear:
			et_remark.setText("");
			break;
		case R.id.iv_clear_sum:
			et_sum.setText("");
			break;
		}
	}
	private void removeView(final int i) {
		// Opacity rises from 0.1 to full while the row shrinks to nothing toward its top-left
		// corner; the set's 500 ms duration applies to both.
		AlphaAnimation alph = new AlphaAnimation(0.1f, 1.0f);
		alph.setDuration(500);
		alph.setRepeatCount(0);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,1,0.0f,1,0.0f);
		anim.setRepeatCount(0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alph);
		set.addAnimation(anim);
		set.setDuration(500);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted to the handler rather than done here, so the view tree changes
				// only after this animation callback has returned.
				if (parent != null){
					Message msg = Message.obtain();
					msg.what = i;
					handler.sendMessage(msg);
				}
			}
		});
		view.startAnimation(set);
	}
	@Override
	public void checkData() throws IllegalStateException {
		// The first two checks match the main form, but the payment check fails while the category
		// text still equals 付款情况.
		if (("").equals(et_name.getText().toString())) {
			throw new IllegalStateException("请填写名称");
		}
		if (("").equals(et_sum.getText().toString())) {
			throw new IllegalStateException("请填写金额");
		}
		if ("付款情况".equals(tv_category.getText().toString())) {
			throw new IllegalStateException("请选择付款情况");
		}
	}
}

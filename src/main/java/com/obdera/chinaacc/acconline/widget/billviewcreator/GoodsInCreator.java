/*
 * Builds and binds the form for an incoming-goods bill. The form has a main goods line (name,
 * amount, tax rate, tax, remark and payment type), six extra detail fields, and any number of
 * extra GoodsInItem rows. initView inflates the layout, finds the views and then wires the
 * listeners, and setListener depends on findViews having run first. freshView copies a BillGroup
 * into the form: its first ComponentInfo fills the main line and each later one becomes a new row.
 * getData goes the other way, collecting the main line followed by each row's data. getData reads
 * the category tag, which only a popup selection or freshView sets.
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

public class GoodsInCreator extends BaseViewCreator<SimpleBillGroup> implements
		View.OnClickListener {

	/**
	 * Labels shown in the payment popup; a type's stored id is its index here plus 2, so 现金付款 is
	 * 2, 银行付款 is 3 and 往来 is 4.
	 */
	public static final String[] PAYMENT_TYPES = { "现金付款", "银行付款", "往来" };
	private View view;
	private RelativeLayout rl_select;
	private TextView tv_category;
	/**
	 * Six extra detail fields: indexes 0 to 4 map to useful, project, department, product and
	 * other, and index 5 holds the invoice number.
	 */
	private EditText[] edits;
	private ImageView iv_add;
	private SelectBillOptionPopupWindow sel;
	private ImageView iv_clear;
	private ImageView iv_clear_sum;
	private EditText et_name;
	private EditText et_sum;
	private EditText et_taxRate;
	private EditText et_tax;
	private EditText et_remark;
	private LinearLayout add_container;
	/**
	 * Extra goods rows in the order they were added; the list is shared with each GoodsInItem,
	 * which removes itself from it on delete, so getData only collects rows that were not deleted.
	 */
	private List<GoodsInItem> addGoods;
	private LinearLayout ll_billdetail;
	private LinearLayout ll_pull_show;
	private ImageView arrow;

	private EditTextWithNumber rate;
	public GoodsInCreator(Context context) {
		super(context);
	}
	@Override
	public View initView(){
		addGoods = new ArrayList<GoodsInItem>();
		sel = new SelectBillOptionPopupWindow(mContext, Arrays.asList(PAYMENT_TYPES), "请选择");
		view = View.inflate(mContext, R.layout.view_goodsin, null);
		// Must be allocated before findViews fills it.
		edits = new EditText[6];
		findViews(view);
		setListener();

		return view;
	}
	private void setListener(){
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
					iv_clear.setVisibility(View.INVISIBLE);
				}else{
					iv_clear.setVisibility(View.VISIBLE);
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
		sel.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> parent, View view,
					int position) {
				// Popup position 0 is skipped: position p shows PAYMENT_TYPES[p - 1] and the tag
				// stores p + 1, so position 1 gives 现金付款 with id 2; out-of-range positions leave
				// the category unchanged.
				if (position - 1 >= 0 && position - 1 <PAYMENT_TYPES.length ){
					tv_category.setText(PAYMENT_TYPES[position - 1]);
					tv_category.setTag(position + 1);
				}
			}
		});
		ll_pull_show.setOnTouchListener(new View.OnTouchListener() {
			private int startY;

			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action){
				case MotionEvent.ACTION_DOWN:
					// Keeps the immediate parent from taking over the gesture, so the later up
					// event reaches this listener.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					 int endY = (int) event.getY();
					 // Only upward swipes count, and startY - endY must exceed 10 pixels: down at
					 // 300 and up at 280 gives 20 and opens the detail, while a downward drag
					 // gives a negative value and does nothing.
					 int dex = startY - endY;
					 if (dex > 0 && dex > 10){
						 v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
						 showAnim();
					 }
	
					break;
				}
				// Consumes every event so that the ACTION_UP following a down is delivered here.
				return true;
			}
		});
		// The tax-rate field in the layout must be an EditTextWithNumber, or this cast throws.
		rate = (EditTextWithNumber) et_taxRate;
		rate.dialog.setEditCallback(new CaculatorDialog.EditCallback() {
			@Override
			public void onFinishEdit() {
				String text = rate.getText().toString();
				// Appends a percent sign after the calculator closes; getData strips it again
				// before parsing.
				et_taxRate.setText(text + "%");
			}
		});
		iv_add.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		iv_clear_sum.setOnClickListener(this);
	}
	
	private void showAnim() {
		// Turns the arrow half a turn around its own centre over 400 ms; fill-after keeps it
		// reversed once done, and the detail section is shown only when the rotation ends.
		RotateAnimation ro = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		ro.setDuration(400);
		arrow.startAnimation(ro);
		ro.setFillAfter(true);
		ro.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}		
			@Override
			public void onAnimationEnd(Animation animation) {
				ValueAUtils.showDetail(ll_billdetail,ll_pull_show);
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
		iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
		iv_clear_sum = (ImageView) view.findViewById(R.id.iv_clear_sum);
		add_container = (LinearLayout) view.findViewById(R.id.add_container);
		ll_billdetail =  (LinearLayout) view.findViewById(R.id.ll_billdetail);

		edits[0] = (EditText) view.findViewById(R.id.et_1);
		edits[1] = (EditText) view.findViewById(R.id.et_2);
		edits[2] = (EditText) view.findViewById(R.id.et_3);
		edits[3] = (EditText) view.findViewById(R.id.et_4);
		edits[4] = (EditText) view.findViewById(R.id.et_5);
		edits[5] = (EditText) view.findViewById(R.id.et_6);
		ll_pull_show = (LinearLayout) view.findViewById(R.id.ll_pull_show);
		arrow = (ImageView) view.findViewById(R.id.arrow);
	}

	
	@Override
	public void freshView() {
		// Only a BillGroup carries the detail fields and goods lines; for any other
		// SimpleBillGroup the form is left as it is.
		if (t instanceof BillGroup){
			edits[0].setText(((BillGroup)t).getUseful());
			edits[1].setText(((BillGroup)t).getProject());
 			edits[2].setText(((BillGroup)t).getDepartment());
			edits[3].setText(((BillGroup)t).getProduct());
			edits[4].setText(((BillGroup)t).getOther());
			edits[5].setText(((BillGroup)t).getInvoiceNum() + "");
			List<ComponentInfo> infos = ((BillGroup)t).getInfos();
			for (int i = 0;i<infos.size();i++){
				ComponentInfo info = infos.get(i);
				// The first info fills the main line and each later one becomes a new row, so n
				// infos yield n - 1 rows.
				if (i==0){
					et_name.setText(info.getInvoiceName());
					et_sum.setText(info.getInvoiceMoney());
					et_taxRate.setText(info.getTaxRate() + "%");
					et_tax.setText(info.getTax());
					et_remark.setText(info.getRemark());
					int paymentTypeID = info.getPaymentTypeID();
					// Stored ids are index + 2, so id 3 shows 银行付款; ids outside 2 to 4 leave the
					// category text and its tag unset.
					paymentTypeID -=2;
					if (paymentTypeID >=0 && paymentTypeID < PAYMENT_TYPES.length){
						tv_category.setText(PAYMENT_TYPES[paymentTypeID]);
						tv_category.setTag(info.getPaymentTypeID());
					}
				}else{
					GoodsInItem component = addComponent();
					component.setData(info);
				}
			}
			
		}
	}
	@Override
	public SimpleBillGroup getData() {
			List<ComponentInfo> infos= new ArrayList<ComponentInfo>();
			String invoiceName = et_name.getText().toString();
			String invoiceMoney = AppUtil.processMoney(et_sum.getText().toString());
			// Unboxes the tag written by the popup listener or by freshView; if neither has run,
			// the tag is null and this throws.
			int paymentTypeID = (int) tv_category.getTag();
			// The % added by the calculator callback is removed first, so "13%" parses as 13.
			int taxRate = AppUtil.parseInt(et_taxRate.getText().toString().replace("%", ""));
			String tax = et_tax.getText().toString();
			String remark  = et_remark.getText().toString();
			// The main line always goes first in infos, matching freshView, which reads index 0
			// back into the main fields.
			ComponentInfo info = new ComponentInfo(-1,1,invoiceName,invoiceMoney, paymentTypeID, taxRate, tax, remark, -1,"");
			infos.add(info);
			for (GoodsInItem item : addGoods){
				ComponentInfo e = item.encapsulateData();
				infos.add(e);
			}
			t.setBillUserID(1);
			String useful = edits[0].getText().toString();
			String project = edits[1].getText().toString();
			String department = edits[2].getText().toString();
			String product = edits[3].getText().toString();
			String other = edits[4].getText().toString();
			// A plain SimpleBillGroup is wrapped into a new BillGroup that holds the detail fields
			// and infos, with its remaining fields set to empty strings and -1; an existing
			// BillGroup is updated in place instead.
			if (!(t instanceof BillGroup)){
				t.setInvoiceNum(AppUtil.parseInt(edits[5].getText().toString()));
				 t = new BillGroup(t, useful, project, department, product, other, "", "", "", -1, "","","","","",-1,"","","","","",-1,"","",-1,"","","","","","","",-1,-1,"",infos);
			}else{
				((BillGroup)t).setUseful(useful);
				((BillGroup)t).setProject(project);
				((BillGroup)t).setDepartment(department);
				((BillGroup)t).setProduct(product);
				((BillGroup)t).setOther(other);
				((BillGroup)t).setInvoiceNum(AppUtil.parseInt(edits[5].getText().toString()));
				((BillGroup)t).setInfos(infos);
			}
		return t;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_select:
			// Shows the payment popup over the whole form.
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
		}
	}
	/**
	 * Each new row shares addGoods and is appended to the list and to the container in the same
	 * order; it is returned so that freshView can fill it.
	 */
	private GoodsInItem addComponent() {
		GoodsInItem item = new GoodsInItem(mContext,addGoods,true);
		addGoods.add(item);
		add_container.addView(item.getRootView());
		return item;
	}

	@Override
	public void checkData() throws IllegalStateException {
		// The checks run in order and only the first failure becomes the exception message; the
		// extra rows are not checked here.
		if (("").equals(et_name.getText().toString())) {
			throw new IllegalStateException("请填写名称");
		}
		if (("").equals(et_sum.getText().toString())) {
			throw new IllegalStateException("请填写金额");
		}
		if ("选择付款情况".equals(tv_category.getText().toString())) {
			throw new IllegalStateException("请选择付款情况");
		}
	
	}
}

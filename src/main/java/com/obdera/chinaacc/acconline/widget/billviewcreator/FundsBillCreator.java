/*
 * Builds and drives the Android form for a funds bill whose business type and settlement method
 * are picked from two popup lists. initView creates both popups, inflates the layout, looks up its
 * widgets and wires listeners, so it must run before any other method. Choosing a business type
 * stores its 1-based id in currentTypeID and swaps the field hints, and a chosen settlement id is
 * kept as the tag of tv_pay. freshView copies a loaded BillGroup into the widgets, while checkData
 * and getData read them back for the current type.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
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
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.ValueAUtils;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;

import java.util.Arrays;

/**
 * Binds SimpleBillGroup data from the base class field t to a form, and handles clicks on the two
 * selector rows itself.
 */
public class FundsBillCreator extends BaseViewCreator<SimpleBillGroup> implements
		View.OnClickListener {
	private LinearLayout ll_root;
	private LinearLayout ll_select;
	private RelativeLayout rl_select;

	private TextView tv_fund;
	private TextView tv_pay;
	private LinearLayout ll_container;

	private LinearLayout ll_billdetail;
	private LinearLayout ll_pull_show;

	private EditText et_status;
	private EditText et_sum;
	private EditText et_1;
	private EditText et_2;
	private ImageView arrow;

	/**
	 * Root of the inflated layout, also used as the anchor when either popup is shown.
	 */
	private View view;

	/**
	 * Popup listing the three business types; sel2 lists the three settlement methods.
	 */
	private SelectBillOptionPopupWindow sel;
	private SelectBillOptionPopupWindow sel2;

	/**
	 * Position k in each popup maps to index k - 1 here, so stored ids run from 1 to the array
	 * length.
	 */
	public static final String[] CURRENTTYPE_NAME = { "借还款", "预付应付", "预收应收" };
	public static final String[] SETTLEMENT_TYPE_NAME = { "现金", "支票", "往来" };
	/**
	 * Holds 1, 2 or 3 once a valid type is chosen, and stays 0 until then, which checkData
	 * rejects.
	 */
	private int currentTypeID;// 用于存储选择的业务类型

	public FundsBillCreator(Context mContext) {
		super(mContext);
	}

	@Override
	public View initView() {
		// Both popups are created before setListener runs, because setListener registers callbacks
		// on them.
		sel = new SelectBillOptionPopupWindow(mContext,
				Arrays.asList(CURRENTTYPE_NAME), "选择往来类型");

		sel2 = new SelectBillOptionPopupWindow(mContext,
				Arrays.asList(SETTLEMENT_TYPE_NAME), "选择结算方式");
		view = View.inflate(mContext, R.layout.view_funds, null);
		findViews(view);
		setListener();
		return view;
	}

	private void findViews(View view) {
		ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
		rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
		tv_fund = (TextView) view.findViewById(R.id.tv_fund);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		ll_container = (LinearLayout) view.findViewById(R.id.ll_container);

		ll_billdetail = (LinearLayout) view.findViewById(R.id.ll_billdetail);
		ll_pull_show = (LinearLayout) view.findViewById(R.id.ll_pull_show);
		et_status = (EditText) view.findViewById(R.id.et_status);
		et_sum = (EditText) view.findViewById(R.id.et_sum);
		et_1 = (EditText) view.findViewById(R.id.et_1);
		et_2 = (EditText) view.findViewById(R.id.et_2);
		arrow = (ImageView) view.findViewById(R.id.arrow);

	}

	/**
	 * Needs findViews and both popups to be ready, since it dereferences all of them.
	 */
	private void setListener() {
		rl_select.setOnClickListener(this);
		ll_select.setOnClickListener(this);
		sel.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> adapter, View view,
					int position) {
				showCurrentType(position);
			}
		});

		sel2.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> adapter, View view,
					int position) {
				// The position is only accepted for positions 1 to 3, and the tag keeps the
				// 1-based position, not the array index. Other positions leave the current text
				// and tag unchanged.
				if (position - 1 >= 0
						&& position - 1 < SETTLEMENT_TYPE_NAME.length) {
					tv_pay.setTag(position);
					tv_pay.setText(SETTLEMENT_TYPE_NAME[position - 1]);
				}

			}
		});

		// 上滑时展开单据详情
		ll_pull_show.setOnTouchListener(new View.OnTouchListener() {
			private int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Three levels up is presumably a scrolling container, asked here not to steal
					// this gesture, so the up event still reaches this listener.
					v.getParent().getParent().getParent()
							.requestDisallowInterceptTouchEvent(true);
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					int endY = (int) event.getY();
					// Positive when the finger moved up. For example, a start of 200 and an end of
					// 180 gives 20, which passes the more-than-10 check and runs showAnim. A
					// downward drag gives a negative value and does nothing.
					int dex = startY - endY;
					if (dex > 0 && dex > 10) {
						v.getParent().getParent().getParent()
								.requestDisallowInterceptTouchEvent(true);
						showAnim();
					}
					break;

				}
				// Returning true consumes every event, including ACTION_MOVE, so this view keeps
				// receiving the whole gesture.
				return true;
			}
		});

	}

	/**
	 * Turns the arrow half a turn about its centre over 400 ms, then hands the detail and pull
	 * views to ValueAUtils.showDetail once the rotation ends.
	 */
	private void showAnim() {

		RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, .5f);

		rotateAnimation.setDuration(400);

		arrow.startAnimation(rotateAnimation);
		// Fill-after keeps the arrow in its rotated position after the animation finishes instead
		// of snapping back.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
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

	/**
	 * Called with the raw popup position, which is stored in currentTypeID even when it is out of
	 * range. Positions 1 to 3 also update the type label and its tag.
	 */
	private void showCurrentType(int position) {
		if (position - 1 >= 0 && position - 1 < CURRENTTYPE_NAME.length) {
			tv_fund.setText(CURRENTTYPE_NAME[position - 1]);
			tv_fund.setTag(position);
		}
		currentTypeID = position;
		// Only the hints and visibility change here; text already typed stays in the fields. et_2
		// is hidden for types 2 and 3, and only type 1 sets its hint.
		switch (position - 1) {
		case 0:
			et_status.setHint("借还款单位或个人");
			et_sum.setHint("借款金额");
			et_sum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			et_1.setHint("资金性质" );
			et_2.setHint("借款理由");
			et_2.setVisibility(View.VISIBLE);

			break;
		case 1:
			et_status.setHint("收款方");
			et_sum.setHint("付款金额");
			et_sum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			et_1.setHint("资金用途");
			et_2.setVisibility(View.GONE);
			break;
		case 2:
			// 预收应收 2
			et_status.setHint("付款方");
			et_sum.setHint("收款金额");
			et_sum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			et_1.setHint("资金用途");
			et_2.setVisibility(View.GONE);
			break;
		}
	}


	@Override
	public void freshView() {
		// Does nothing unless t is a full BillGroup, so a plain SimpleBillGroup leaves the form as
		// it is.
		if (t instanceof BillGroup) {
			currentTypeID = ((BillGroup) t).getCurrentTypeID();

			if (currentTypeID - 1 >= 0
					&& currentTypeID - 1 < CURRENTTYPE_NAME.length) {
				tv_fund.setText(CURRENTTYPE_NAME[currentTypeID - 1]);
				tv_fund.setTag(currentTypeID);
			}

			// Each type reads its own BillGroup getters into the same shared widgets. An id
			// outside 1 to 3 fills nothing.
			switch (currentTypeID) {
			case 1:
				et_2.setVisibility(View.VISIBLE);
				et_sum.setText(((BillGroup) t).getBorrowAmount());
				et_status.setText(((BillGroup) t).getBorrowRepayPerson());
				et_1.setText(((BillGroup) t).getFundProperty());
				et_2.setText(((BillGroup) t).getBorrowingReasons());

				// Settlement ids are 1-based, so for example id 2 shows SETTLEMENT_TYPE_NAME[1].
				// Ids outside 1 to 3 leave tv_pay untouched.
				int settlementTypeIndex = ((BillGroup) t).getSettlementTypeID() - 1;
				if (settlementTypeIndex >= 0
						&& settlementTypeIndex < SETTLEMENT_TYPE_NAME.length) {
					tv_pay.setTag(((BillGroup) t).getSettlementTypeID());
					tv_pay.setText(SETTLEMENT_TYPE_NAME[((BillGroup) t)
							.getSettlementTypeID() - 1]);
				}

				break;
			//			预付应付 2
			case 2:
				et_2.setVisibility(View.GONE);
				et_status.setText(((BillGroup) t).getBeneficiaryParty());
				et_sum.setText(((BillGroup) t).getPaymentAmount());
				et_1.setText(((BillGroup) t).getFundPurpose());

				int settlementTypeIndex2 = ((BillGroup) t).getSettlementTypeID() - 1;
				if (settlementTypeIndex2 >= 0
						&& settlementTypeIndex2 < SETTLEMENT_TYPE_NAME.length) {

					tv_pay.setTag(((BillGroup) t).getSettlementTypeID());
					tv_pay.setText(SETTLEMENT_TYPE_NAME[settlementTypeIndex2]);
				}
				break;
			//			预收应收 3
			case 3:
				et_2.setVisibility(View.GONE);
				et_status.setText(((BillGroup) t).getFuKuanFang());
				et_sum.setText(((BillGroup) t).getCollectionAmount());
				et_1.setText(((BillGroup) t).getFundPurpose());
				int settlementTypeIndex3 = ((BillGroup) t).getSettlementTypeID() - 1;
				if (settlementTypeIndex3 >= 0
						&& settlementTypeIndex3 < SETTLEMENT_TYPE_NAME.length) {
					tv_pay.setTag(((BillGroup) t).getSettlementTypeID());
					tv_pay.setText(SETTLEMENT_TYPE_NAME[settlementTypeIndex3]);
				}
				break;
			}
		}
	}

	@Override
	public SimpleBillGroup getData() {
		SimpleBillGroup t = null;
		// The user id is written to this.t on every call, before the type is checked.
		this.t.setBillUserID(5);
		switch (currentTypeID) {
		//		借还款
		case 1:

			String borrowRepayPerson = et_status.getText().toString();
			// The amount text passes through AppUtil.processMoney before it is stored.
			String borrowAmount = AppUtil.processMoney(et_sum.getText().toString());
			String fundProperty = et_1.getText().toString();
			String borrowingReasons = et_2.getText().toString();
			// Unboxing the tag throws NullPointerException if no settlement was ever chosen, so
			// checkData should pass before this is called.
			int settlementTypeID = (Integer) tv_pay.getTag();
			// An existing BillGroup is updated in place and returned. Otherwise a new BillGroup
			// wraps this.t, with empty strings, -1 or null in every slot the type does not use.
			if (this.t instanceof BillGroup) {
				((BillGroup) this.t).setBorrowAmount(borrowAmount);
				((BillGroup) this.t).setFundProperty(fundProperty);
				((BillGroup) this.t).setBorrowingReasons(borrowingReasons);
				((BillGroup) this.t).setSettlementTypeID(settlementTypeID);
				((BillGroup) this.t).setCurrentTypeID(currentTypeID);
				((BillGroup) this.t).setBorrowRepayPerson(borrowRepayPerson);
				// Only the type 1 fields and the shared settlement and type ids are written;
				// fields of the other types keep their old values.
				t = this.t;
			} else
				t = new BillGroup(this.t, "", "", "", "", "", "", "", "", -1,
						"", "", "", "", "", -1, "", "", "", "", "",
						currentTypeID, borrowRepayPerson, borrowAmount,
						settlementTypeID, fundProperty, borrowingReasons, "",
						"", "", "", "", -1, -1, "", null);
			break;
		//			预付应付 2
		case 2:

			String beneficiaryParty = et_status.getText().toString();
			String paymentAmount = AppUtil.processMoney(et_sum.getText().toString());
			String fundPurpose = et_1.getText().toString();
			int settlementTypeID2 = (Integer) tv_pay.getTag();
			if (this.t instanceof BillGroup) {
				((BillGroup) this.t).setBeneficiaryParty(beneficiaryParty);
				((BillGroup) this.t).setPaymentAmount(paymentAmount);
				((BillGroup) this.t).setFundPurpose(fundPurpose);
				((BillGroup) this.t).setSettlementTypeID(settlementTypeID2);
				((BillGroup) this.t).setCurrentTypeID(currentTypeID);
				t = this.t;
			} else
				t = new BillGroup(this.t, "", "", "", "", "", "", "", "", -1,
						"", "", "", "", "", -1, "", "", "", "", "",
						currentTypeID, "", "", settlementTypeID2, "", "",
						beneficiaryParty, paymentAmount, fundPurpose, "", "",
						-1, -1, "", null);
			break;
		//			预收应收 3
		case 3:
			String fuKuanFang = et_status.getText().toString();
			String collectionAmount = AppUtil.processMoney(et_sum.getText().toString());
			String fundPurpose2 = et_1.getText().toString();
			int settlementTypeID3 = (Integer) tv_pay.getTag();
			if (this.t instanceof BillGroup) {
				((BillGroup) this.t).setFuKuanFang(fuKuanFang);
				((BillGroup) this.t).setCollectionAmount(collectionAmount);
				((BillGroup) this.t).setFundPurpose(fundPurpose2);
				((BillGroup) this.t).setSettlementTypeID(settlementTypeID3);
				((BillGroup) this.t).setCurrentTypeID(currentTypeID);
				t = this.t;
			} else
				t = new BillGroup(this.t, "", "", "", "", "", "", "", "", -1,
						"", "", "", "", "", -1, "", "", "", "", "",
						currentTypeID, "", "", settlementTypeID3, "", "", "",
						"", fundPurpose2, fuKuanFang, collectionAmount, -1, -1,
						"", null);
			break;
		}
		return t;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_select:
			// Gravity.FILL at offset 0,0 shows the popup over the whole window, anchored to the
			// root view.
			sel2.showAtLocation(view, Gravity.FILL, 0, 0);
			break;

		case R.id.ll_select:
			sel.showAtLocation(view, Gravity.FILL, 0, 0);
			break;
		}
	}

	@Override
	public void checkData() throws IllegalStateException {
		// Runs before the switch, so a form with no type selected fails here and never reaches the
		// field checks.
		if (currentTypeID < 1 || currentTypeID > 3)
			throw new IllegalStateException("请选择往来类型");
		switch (currentTypeID) {
		case 1:
			if (TextUtils.isEmpty(et_sum.getText().toString()))
				throw new IllegalStateException("请输入借款金额");
			if (TextUtils.isEmpty(et_status.getText().toString()))
				throw new IllegalStateException("请输入借还款单位或个人");
			// Only the settlement tag is checked, not the label text; a missing tag or an id
			// outside 1 to 3 fails. The amount check tests emptiness only, not the numeric format.
			if (tv_pay.getTag() == null
					|| ((Integer) tv_pay.getTag() < 1 || (Integer) tv_pay
							.getTag() > 3))
				throw new IllegalStateException("请输入结算方式");
			break;
		case 2:
			if (TextUtils.isEmpty(et_status.getText().toString()))
				throw new IllegalStateException("请输入收款方");
			if (TextUtils.isEmpty(et_sum.getText().toString()))
				throw new IllegalStateException("请输入付款金额");
			if (tv_pay.getTag() == null
					|| ((Integer) tv_pay.getTag() < 1 || (Integer) tv_pay
							.getTag() > 3))
				throw new IllegalStateException("请输入结算方式");
			break;
		case 3:
			if (TextUtils.isEmpty(et_status.getText().toString()))
				throw new IllegalStateException("请输入付款方");
			if (TextUtils.isEmpty(et_sum.getText().toString()))
				throw new IllegalStateException("请输入收款金额");
			if (tv_pay.getTag() == null
					|| ((Integer) tv_pay.getTag() < 1 || (Integer) tv_pay
							.getTag() > 3))
				throw new IllegalStateException("请输入结算方式");
			break;
		}
	}
}

/*
 * Builds one removable extra use row: a label that opens a use popup, and a delete button. The
 * chosen use ID is kept as an Integer tag on tv_use, which getData and checkData read. Deleting
 * takes this row out of the shared list at once, plays a shrink animation, and removes its view
 * from the parent only after the animation ends.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;

import java.util.Arrays;
import java.util.List;

public class UseBillItem extends BaseViewCreator<ComponentInfo> implements
		View.OnClickListener {
	/**
	 * Same labels as the creator's list, and the same use IDs, so ID n in a row means the same use
	 * as ID n in the header.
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
	private ImageView iv_delete;
	private RelativeLayout rl_select;
	private TextView tv_use;
	private View view;
	private SelectBillOptionPopupWindow pop;
	/**
	 * List owned by the creator that made this row; deleting the row takes it out of this list.
	 */
	private List<UseBillItem> items;
	/**
	 * Set only when delete is tapped; the animation end and the handler read it.
	 */
	private LinearLayout parent;
	/**
	 * Runs the view removal on a later main-thread turn, after the animation end callback has
	 * returned. The row's own view is removed, so earlier removals do not shift it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int i = msg.what;
			parent.removeView(view);
		};
	};
	public UseBillItem(Context context, List<UseBillItem> items) {
		super(context);
		this.items = items;
	}

	@Override
	public View initView() {
		pop = new SelectBillOptionPopupWindow(mContext, Arrays.asList(REIMBURSEMENT_USE), "选择报销用途");
		view = View.inflate(mContext, R.layout.view_billuse_item, null);
		findViews(view);
		setListener();
		return view;
	}
	
	private void findViews(View view){
		iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
		tv_use = (TextView)view.findViewById(R.id.tv_use);
		rl_select = (RelativeLayout)view.findViewById(R.id.rl_select);
	}
	
	private void setListener(){
		rl_select.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		
		pop.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
			
			@Override
			public void onItemSelect(AdapterView<?> parent, View view,
					int position) {
				// There is no range check here, so the position must be 1 through 25 or the array
				// access throws; position 1 gives entry 0 and ID 1.
				tv_use.setText(REIMBURSEMENT_USE[position-1]);
				tv_use.setTag(position);
			}
		});
		
	}

	@Override
	public void freshView() {
		// The info's use ID must be 1 through 25, since ID 1 indexes entry 0.
		tv_use.setText(REIMBURSEMENT_USE[t.getReimbursementUseID()-1]);
		tv_use.setTag(t.getReimbursementUseID());
	}

	@Override
	public ComponentInfo getData() {
		// Unboxing throws if no use was chosen, so checkData should pass first.
		int reimbursementUseID = (Integer) tv_use.getTag();
		return new ComponentInfo(0, 2, "", "", -1, -1, "", "", reimbursementUseID, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select:
			pop.showAtLocation(view, Gravity.FILL, 0, 0);
			break;
		case R.id.iv_delete:
			// Hiding the button stops a second tap while the row animates out.
			iv_delete.setVisibility(View.GONE);
			parent = (LinearLayout) view.getParent();
			// Looks for this row among its siblings; if it is not found, neither the list nor the
			// layout changes.
			int count = parent.getChildCount();
			if(count>0){
				for (int i = 0; i < count; i++) {
					if(parent.getChildAt(i)==view){
						// The row removes itself from the list by identity, not by child index.
						items.remove(this);
						removeView(i);
						break;
					}
				}
			}
			break;
		}
	}
	private void removeView(final int i){
		//透明度渐变效果
		AlphaAnimation alph = new AlphaAnimation(0.1f, 1.0f);
		alph.setDuration(500);
		alph.setRepeatCount(0);
       //缩小效果
		ScaleAnimation anim = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
		anim.setRepeatCount(0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alph);
		set.addAnimation(anim);
		// The set's 500 ms applies to both child animations.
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
				if(parent!=null){
					Message msg = Message.obtain();
					msg.what = i;
					handler.sendMessage(msg);
				}
			}
		});
		
		// The view stays in its parent for the whole animation; removal waits for the end
		// callback.
		view.startAnimation(set);
	}
	
	@Override
	public void checkData() throws IllegalStateException {
		// A null tag, or a tag of zero or less, fails with the use message.
		if(!(tv_use.getTag()!=null && (Integer)tv_use.getTag()>0)){
			throw new IllegalStateException("请选择报销用途");
		}
	}
}

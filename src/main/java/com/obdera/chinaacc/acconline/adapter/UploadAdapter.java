/*
 * Shows bill groups in a list, one item_upload row per group, with a thumbnail, creation time,
 * status text and action rows chosen by upload state and return state. Child views are looked up
 * through ViewHolder.get, which caches them in a SparseArray stored as the row's tag, so a
 * recycled row finds them without searching again. Tapping a row starts UploadAct while the group
 * is uploading, about to upload or failed, and FillInfoAct otherwise, passing the group id under
 * different extra keys. The views map records which group id each row currently shows. setUpItemUi
 * and options are static, so a row can be filled without an adapter instance.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.ui.FillInfoAct;
import com.obdera.chinaacc.acconline.ui.UploadAct;
import com.obdera.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单分组的Adapter
 */
public class UploadAdapter extends BaseAdapter {

	private List<SimpleBillGroup> mBillGroups;
	private Context context;

	/**
	 * Maps each row view to the _id of the group it was last bound to; getView updates the entry
	 * on every bind, and setBillsAndNotify clears it.
	 */
	private Map<View,Integer> views;

	public UploadAdapter(Context context, List<SimpleBillGroup> billGroups) {
		this.context = context;
		this.mBillGroups = billGroups;
		views = new HashMap<View,Integer>();
	}

	@Override
	public int getCount() {
		return mBillGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mBillGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SimpleBillGroup billGroup = mBillGroups.get(position);
		if (convertView == null) {
			// Inflates only when there is no recycled row; a reused row keeps its SparseArray tag
			// from ViewHolder.get.
			convertView = View.inflate(context, R.layout.item_upload, null);
		}

		int _id = billGroup.get_id();

		views.remove(convertView);
		// After this call a recycled row maps only to the group it now shows, not to the one it
		// showed before.
		views.put(convertView, _id);

		setUpItemUi(convertView, billGroup);
		setListeners(convertView, billGroup, position);

		return convertView;
	}

	private void setListeners(final View view, final SimpleBillGroup billGroup,
			int position) {
		RelativeLayout rl_container = ViewHolder.get(view,
				R.id.rl_container);		
		rl_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=null;
				// The group id is passed as "groudID" to UploadAct and as "group_id" to
				// FillInfoAct; each key must match what the receiving activity reads.
				if(billGroup.getUploadState()==UploadState.UPLOADING||billGroup.getUploadState()==UploadState.START_UPLOADING||billGroup.getUploadState()==UploadState.FAIL){
					intent=new Intent(context, UploadAct.class);
					intent.putExtra("groudID", billGroup.get_id());
				}else{
					intent=new Intent(context, FillInfoAct.class);
					// 点击转到填写信息的界面
					intent.putExtra("group_id", billGroup.get_id());
				}
				context.startActivity(intent);
			}
		});

	}

	/**
	 * 设置item信息
	 * 
	 * @param convertView
	 * @param billGroup
	 */
	public static void setUpItemUi(final View convertView,
			SimpleBillGroup billGroup) {
		// 上传状态
		TextView tv_upload = ViewHolder.get(convertView,
				R.id.tv_upload);
		// 第一张单据的小图标
		ImageView icon_upload = ViewHolder.get(convertView,
				R.id.icon_upload);
		// 申请单信息
		TextView tv_remark = ViewHolder.get(convertView,
				R.id.tv_remark);
		// 警告，表示未填写申请单信息
		ImageView iv_warning = ViewHolder.get(convertView,
				R.id.iv_warning);
		TextView tv_create_time = ViewHolder.get(convertView,
				R.id.tv_create_time);
		
		
		//如果只有一张图片，用本地图片当做缩略图，如果有多张，则用默认图片
		if(billGroup.getPicNum()<=1){			
			if(billGroup.firstImgUrl!=null&&!StringUtil.isEmpty(billGroup.firstImgUrl.trim())&&!"null".equals(billGroup.firstImgUrl.trim())){
				icon_upload.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url=null;
				if(!billGroup.firstImgUrl.contains("http:")){
					url="file://"+billGroup.firstImgUrl;
				}else{
					url=billGroup.firstImgUrl;
				}
				ImageLoader.getInstance().displayImage(url, icon_upload,options,null);
			}else{				
				icon_upload.setScaleType(ImageView.ScaleType.FIT_CENTER);
				icon_upload.setImageResource(R.drawable.doc);
			}
			
		}else{
			icon_upload.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon_upload.setImageResource(R.drawable.doc);
		}
		
		try {
			// Keeps the first 16 characters of the creation time; a null time or one shorter than
			// 16 characters throws, and the catch hides the time view.
			tv_create_time.setText(billGroup.getCreateTime().substring(0, 16));
		}catch(Exception e) {
			tv_create_time.setVisibility(View.GONE);//没有时间时，隐藏时间控件
		}
		tv_remark.setText(billGroup.billUserName);
		// The status text is chosen by upload state: uploading or about to upload shows the state
		// name, FAIL shows the count of failed pictures, NOT_UPLOAD flags missing info, and
		// SUCCESS shows the return state or the handle state.
		if (UploadState.UPLOADING == billGroup.getUploadState()
				|| UploadState.START_UPLOADING == billGroup.getUploadState()) {
			// 正在上传或者是上传前状态
			tv_upload.setText("状态：" + billGroup.getUploadState().getName());
			iv_warning.setVisibility(View.GONE);
		} else if (UploadState.FAIL == billGroup.getUploadState()) {
			// 上传出错
			tv_upload.setText("状态：分组中有"
					+ (billGroup.getPicNum() - billGroup.getUploadNum())
					+ "张票据上传失败");
			iv_warning.setVisibility(View.VISIBLE);
		} else if (UploadState.NOT_UPLOAD == billGroup.getUploadState()) {
			// 未上传
			if (billGroup.getHaveInfo() == 0) {
				tv_upload.setText("状态：未填写信息");
			} else {
				tv_upload.setText("状态：" + billGroup.getUploadState().getName());
			}
			iv_warning.setVisibility(View.VISIBLE);
		} else if (UploadState.SUCCESS == billGroup.getUploadState()) {
			// 上传完成
			if (ReturnState.NORMAL != billGroup.getReturnState()) {
				tv_upload.setText("状态：" + billGroup.getReturnState().getName());
			} else {
				//没有更改退票状态，则显示账单状态
				tv_upload.setText("状态：" + billGroup.getHandleState().getName());
			}

			iv_warning.setVisibility(View.GONE);
		}
		
		final TextView tv_updateRemark = ViewHolder.get(convertView, 
				R.id.tv_updateRemark);
		RelativeLayout rl_reupload = ViewHolder.get(convertView,
				R.id.rl_reupload);
		RelativeLayout rl_undo = ViewHolder.get(convertView, R.id.rl_undo);
		RelativeLayout rl_updateRemark = ViewHolder.get(convertView, 
				R.id.rl_updateRemark);
		RelativeLayout rl_refuseReason = ViewHolder.get(convertView, 
				R.id.rl_refuseReason);
		TextView tv_refuseReason = ViewHolder.get(convertView, 
				R.id.tv_refuseReason);
		final View divider_upload = ViewHolder.get(convertView, 
				R.id.divider_upload);
		final ImageView expandable_toggle_button = ViewHolder.get(convertView, 
				R.id.expandable_toggle_button);
		TextView tv_undo = ViewHolder.get(convertView, R.id.tv_undo);

		// 控制item下方边框的显示（当是正在上传状态时不显示边框）
		if (billGroup.getUploadState() == UploadState.UPLOADING || billGroup.getUploadState() == UploadState.START_UPLOADING) {
			divider_upload.setVisibility(View.GONE);
			expandable_toggle_button.setVisibility(View.GONE);
		} else {
			divider_upload.setVisibility(View.VISIBLE);
			expandable_toggle_button.setVisibility(View.VISIBLE);
			expandable_toggle_button.setImageResource(R.drawable.selector_extend_menu);
			
			// item最下方重新上传和申请退票的布局显示
			if (UploadState.FAIL == billGroup.getUploadState()) {
				// 失败时显示重新上传
				rl_reupload.setVisibility(View.VISIBLE);
				rl_undo.setVisibility(View.GONE);
				rl_updateRemark.setVisibility(View.GONE);
				rl_refuseReason.setVisibility(View.GONE);
				
			} else if (UploadState.NOT_UPLOAD == billGroup.getUploadState()) {
				// 未上传时显示填写业务信息
				rl_reupload.setVisibility(View.GONE);
				rl_undo.setVisibility(View.GONE);
				rl_updateRemark.setVisibility(View.VISIBLE);
				rl_refuseReason.setVisibility(View.GONE);
				tv_updateRemark.setText("填写业务信息");
			} else {
				
				// Success, or any state not listed above, falls through to this return-state
				// branch; APPLYED offers cancelling the return, APPROVED and REFUSED offer editing
				// the info, NOT_APPROVED and the remaining states offer applying for a return.
				if(ReturnState.APPLYED == billGroup.getReturnState()) {
					// 申请后的退票
					rl_reupload.setVisibility(View.GONE);
					rl_undo.setVisibility(View.VISIBLE);
					rl_updateRemark.setVisibility(View.GONE);
					rl_refuseReason.setVisibility(View.GONE);
					tv_undo.setText("撤销退票");
					tv_undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_cancel_return_menu, 0, 0);
				} else if (ReturnState.APPROVED == billGroup.getReturnState()){
					// 同意退票
					rl_reupload.setVisibility(View.GONE);
					rl_undo.setVisibility(View.GONE);
					rl_updateRemark.setVisibility(View.VISIBLE);
					rl_refuseReason.setVisibility(View.GONE);
					tv_updateRemark.setText("修改业务信息");
				} else if (ReturnState.REFUSED == billGroup.getReturnState()) {
					// 退票拒绝
					rl_reupload.setVisibility(View.GONE);
					rl_undo.setVisibility(View.GONE);
					rl_updateRemark.setVisibility(View.VISIBLE);
					rl_refuseReason.setVisibility(View.VISIBLE);
					tv_refuseReason.setText("查看退票理由");
					tv_updateRemark.setText("修改业务信息");
				} else if (ReturnState.NOT_APPROVED == billGroup.getReturnState()) {
					// 驳回
					rl_reupload.setVisibility(View.GONE);
					rl_undo.setVisibility(View.VISIBLE);
					rl_updateRemark.setVisibility(View.GONE);
					rl_refuseReason.setVisibility(View.VISIBLE);
					tv_refuseReason.setText("查看驳回理由");
					tv_undo.setText("申请退票");
					tv_undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_undo_menu, 0, 0);
				} else {
					rl_reupload.setVisibility(View.GONE);
					rl_undo.setVisibility(View.VISIBLE);
					rl_updateRemark.setVisibility(View.GONE);
					rl_refuseReason.setVisibility(View.GONE);
					tv_undo.setText("申请退票");
					tv_undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_undo_menu, 0, 0);
				}
				
			}
		}
		
	}

	/**
	 * 设置数据并更新适配器
	 * 
	 * @param billGroups
	 */
	public void setBillsAndNotify(List<SimpleBillGroup> billGroups) {
		// Both the list and the view map are emptied first; when billGroups is null the method
		// stops there without notifying.
		this.mBillGroups.clear();
		views.clear();	
		if (billGroups != null) {
			this.mBillGroups.addAll(billGroups);
			UploadAdapter.this.notifyDataSetInvalidated();
		}
	}

	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			// The row's tag must be null or a SparseArray; the first call on a row creates the
			// array and attaches it as the tag.
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray();
				view.setTag(viewHolder);
			}
			View childView = (View) viewHolder.get(id);
			// A miss runs findViewById once and stores the result, so later calls for the same id
			// are a SparseArray lookup.
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
	/**
	 * Shared by every row's thumbnail load; it sets no failure image, and resetViewBeforeLoading
	 * clears the recycled image before the new one arrives.
	 */
	public static DisplayImageOptions options =new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
		.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
	

	/**
	 * Returns the live map itself, so changes made through it affect the adapter's bookkeeping.
	 */
	public Map<View, Integer> getViews() {
		return views;
	}

	public void remove(String id) {
		views.remove(id);
	}
	

}

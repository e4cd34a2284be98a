/*
 * Adapts a list of simulated chat messages to a list view, inflating a received row for sendTo 1
 * and a sent row for any other value. The constructor reads the stored user once for the company
 * image URL and builds the image options used for the head image of sendTo 0 rows. Draft messages
 * are shown with a red prefix, and their raw text is kept as the text view's tag. Tapping a draft
 * row's text starts SimulativeChatActivity. A draft-click listener can be registered and is held
 * only weakly.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.MessageSimulative;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.chinaacc.acconline.ui.SimulativeChatActivity;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.List;

public class SimulativeAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount returns 0 and getItem returns null; setAndNotify,
	 * however, needs it to be non-null.
	 */
	private List<MessageSimulative> msgs;
	private Context context;
	private UserService userService;
	/**
	 * Stays null when no user is stored, and then no head image is loaded.
	 */
	private String companyImgUrl;

	public SimulativeAdapter(Context context, List<MessageSimulative> msgs) {
		super();
		this.context = context;
		this.msgs = msgs;
		userService = new UserService();
		UserBean userBean = userService.readUser();
		if (userBean != null) {
			companyImgUrl = userBean.getCompanyImg();
		}
		
		// Failed loads fall back to the communicate_user drawable; RGB_565 uses 2 bytes per pixel
		// instead of ARGB_8888's 4, and results are cached in memory and on disk.
		DisplayImageOptions .Builder  builder = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.communicate_user).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
		.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading();
	
		options=builder.build();
	}

	@Override
	public int getCount() {
		return msgs != null ? msgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return msgs != null ? msgs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageSimulative msg = msgs.get(position);

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View view = createViewByMessage(layoutInflater, msg);

		final ViewHolder holder = new ViewHolder();

		try {
			holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
			holder.tv = (TextView) view.findViewById(R.id.tv_chatcontent);
			holder.pb=(ProgressBar)view.findViewById(R.id.pb_sending);
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Preference preference = Preference.getInstance();
					String draft = (String) holder.tv.getTag();
					if(!AppUtil.isStrEmpty(draft)){
						if(preference.readHasDraft()&&preference.readDraft().equals(draft.trim())){
							if(mOnDraftClickListener!=null){
								OnDraftClickListener mlistener = mOnDraftClickListener.get();
								if(mlistener!=null){
									mlistener.onDraftClick();
								}
							}
						}
					}
				}
			});
			holder.tv_userId = (TextView) view.findViewById(R.id.tv_userid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		view.setTag(holder);
		
		// sendTo 0 rows come from row_sent_message; the company image is requested only when the
		// URL contains "http:/", otherwise the layout's own head image stays.
		if (msg.getSendTo() == 0) {
			// 处理头像
			holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
			if (!(holder.head_iv == null)) {
				if (!AppUtil.isStrEmpty(companyImgUrl)
						&& companyImgUrl.contains("http:/")) {
					ImageLoader.getInstance().displayImage(companyImgUrl,holder.head_iv ,options , null);
				}
			}
		}

		handleTextMessage(msg, holder, position);
		holder.tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(msg.isDraft()){
					context.startActivity(new Intent(context,SimulativeChatActivity.class));
				}
			}
		});
		return view;
	}

	private void handleTextMessage(MessageSimulative msg, ViewHolder holder,
			int position) {

		try {
			String objecttext = msg.getMsg();
			Spannable span;
			// 增加草稿形式
			if (msg.isDraft()) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"【草稿】 " + objecttext);
				// Colours characters 0 to 3, which are exactly the four characters of 【草稿】; the
				// following space and the message text keep the default colour.
				ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				span = ssb;
				// Stores the text without the prefix so that a click can compare it with the saved
				// draft.
				holder.tv.setTag(objecttext);
			} else {
				span = Spannable.Factory.getInstance().newSpannable(objecttext);
			}

			holder.tv.setText(span, TextView.BufferType.SPANNABLE);
			if(holder.pb!=null){
				holder.pb.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *更新ListView
	 *
	 *@param msgs
	 */
	public void setAndNotify(List<MessageSimulative> msgs) {
		// Empties the list given to the constructor in place and refills it, so the caller's list
		// changes too; passing that same list instance would leave it empty.
		this.msgs.clear();
		this.msgs.addAll(msgs);
		
		// Invalidation makes the list view rebuild all rows rather than just refreshing them.
		SimulativeAdapter.this.notifyDataSetInvalidated();
	}

	@SuppressLint("InflateParams")
	private View createViewByMessage(LayoutInflater layoutInflater,
			MessageSimulative msg) {
		// 收到的消息
			if (msg.getSendTo() == 1) {
				return layoutInflater
						.inflate(R.layout.row_received_message, null);
			} else {// 发送的消息
				return layoutInflater.inflate(R.layout.row_sent_message, null);
			}
	}

	public static class ViewHolder {
		ImageView head_iv;
		TextView tv;
		ProgressBar pb;
		TextView tv_userId;
		
		
	}
	private DisplayImageOptions options ;
	
	 public void setOnDraftClickListener(OnDraftClickListener listener) { 
	        // A weak reference keeps the adapter from holding the listener alive; once the
	        // listener is collected, get() returns null and clicks do nothing.
	        mOnDraftClickListener = new WeakReference<OnDraftClickListener>(listener); 
	    } 

	    private WeakReference<OnDraftClickListener> mOnDraftClickListener; 
	/**
	 * 草稿点击事件监听器
	 */
	public static interface OnDraftClickListener {
	    public void onDraftClick(); 
	} 
}

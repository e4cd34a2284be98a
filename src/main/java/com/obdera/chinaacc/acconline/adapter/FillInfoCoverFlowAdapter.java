/*
 * Feeds a FancyCoverFlow with one card per bill plus a trailing card that shows a photograph hint.
 * It also keeps a row of small rectangles in a LinearLayout as a page indicator. The full
 * constructor copies the bills and builds the indicator, and setAndNotifyData swaps the list,
 * rebuilds the indicator and refreshes the flow. changePointToCurrentPosition reads the selection
 * from the flow each time it runs, colours that rectangle orange and turns the previously coloured
 * one back to gray.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.widget.fancycoverflow.FancyCoverFlow;
import com.obdera.chinaacc.acconline.widget.fancycoverflow.FancyCoverFlowAdapter;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FillInfoCoverFlowAdapter extends FancyCoverFlowAdapter {

	protected static final String TAG = "FillInfoCoverFlowAdapter";

	private LinearLayout point_lay;

	private DisplayImageOptions options;

	Context mContext;

	List<BillBean> mBills;

	private BillBean mBill;

	private FancyCoverFlow mCoverFlow;

	/**
	 * Remembers the rectangle last coloured orange so the next call can turn it back to gray.
	 */
	private View mLastPointedView;

	/**
	 * This constructor sets only the context; point_lay, mCoverFlow, mBills and options stay null,
	 * so the indicator and item methods need the other constructor.
	 */
	public FillInfoCoverFlowAdapter(Context context) {
		mContext = context;

	}

	public FillInfoCoverFlowAdapter(Context context, List<BillBean> bills, LinearLayout ll, FancyCoverFlow mc) {
		mContext = context;
		point_lay = ll;

		mCoverFlow = mc;
		mBills = new ArrayList<BillBean>();
		mBills.addAll(bills);
		// Bitmaps decode as RGB_565 and are cached in memory and on disk; the default_image stub
		// shows while loading and the view is cleared before each load.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
		initDealGallery(mBills.size());
	}

	@Override
	public int getCount() {

		// 往后添加个，显示拍照item
		return mBills.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mBills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (reusableView == null) {
			reusableView = LayoutInflater.from(mContext).inflate(R.layout.item_coverflow, null);
			reusableView.setLayoutParams(new FancyCoverFlow.LayoutParams(dip2px(300), dip2px(180)));
			holder = new ViewHolder();
			holder.img_picture = (ImageView) reusableView.findViewById(R.id.img_picture);
			holder.tv_photograph_hint = (TextView) reusableView.findViewById(R.id.tv_photograph_hint);
			reusableView.setTag(holder);
		} else {
			holder = (ViewHolder) reusableView.getTag();
		}

		// 判断是否是最后一个，如果是最后一个的话， 显示拍照
		if (position == mBills.size()) {
			holder.img_picture.setVisibility(View.GONE);
			holder.tv_photograph_hint.setVisibility(View.VISIBLE);

		} else {

			holder.img_picture.setVisibility(View.VISIBLE);
			holder.tv_photograph_hint.setVisibility(View.GONE);
			mBill = mBills.get(position);
			String localUrl = mBill.getLocalUrl();
			String imageUrl = mBill.getImageUrl();
			// A non-empty local path wins over the remote URL; a local path containing "http:"
			// loads nothing here, and the remote URL is not tried in that case.
			if (!StringUtil.isEmpty(localUrl)) {
				if (!localUrl.contains("http:")) {
					String localImgPath = "file://" + localUrl;
					ImageLoader.getInstance().displayImage(localImgPath, holder.img_picture, options);
				}
			} else if (!StringUtil.isEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, holder.img_picture, options);
			} else {
				MyToast.show(mContext, "图片地址错误");
			}
		}

		return reusableView;
	}

	/**
	 * Unlike the constructor, this keeps the caller's list itself rather than a copy, so later
	 * changes to that list reach the adapter.
	 */
	public void setAndNotifyData(List<BillBean> bills) {
		mBills = bills;
		initDealGallery(bills.size());
		notifyDataSetChanged();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 300dp at density 1.5 gives
		// 450.5, which becomes 450.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 初始化页码指示器
	 */

	private void initDealGallery(int pointSize) {
		// 为pagerview添加页码指示器
		point_lay.removeAllViews(); // 移除所有的圆得重新添加
		// One rectangle per bill plus one for the photograph card, matching getCount; each is
		// 40x10 px with fixed pixel margins.
		for (int i = 0; i < pointSize + 1; i++) {
			TextView pointText = new TextView(mContext);
			android.widget.LinearLayout.LayoutParams myLayoutParams = new android.widget.LinearLayout.LayoutParams(40,
					10);
			myLayoutParams.setMargins(10, 20, 5, 0);
			pointText.setLayoutParams(myLayoutParams);
			pointText.setGravity(Gravity.CENTER);
			pointText.setBackgroundResource(R.drawable.gray_rectangle);
			point_lay.addView(pointText);

			// 初始化高亮的位置
			changePointToCurrentPosition();

		}
	}

	public void changePointToCurrentPosition() {
		// getChildAt returns null while the building loop has not yet reached the selected index,
		// or when the index is out of range, and then nothing is highlighted.
		int cur = mCoverFlow.getSelectedItemPosition();
		View curView = point_lay.getChildAt(cur);

		// The previous highlight is reset even when it is the same view as curView, which is then
		// made orange again.
		if (mLastPointedView != null) {

			((TextView) mLastPointedView).setBackgroundResource(R.drawable.gray_rectangle);
		}

		if (curView != null) {

			TextView curPointView = (TextView) curView;
			curPointView.setBackgroundResource(R.drawable.orange_rectangle);
			mLastPointedView = curPointView;
		}
	}

	/**
	 * Caches the two child views of a card so a reused view skips findViewById.
	 */
	class ViewHolder {

		ImageView img_picture;

		TextView tv_photograph_hint;

	}

}

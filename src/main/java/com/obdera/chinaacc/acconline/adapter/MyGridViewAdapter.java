/*
 * Backs a GridView of local images from a list of maps, each read for a "path" string and a
 * "checkbox" Boolean. getView loads the file through the image loader and sets the check box from
 * the map, and getSelectItems walks the same maps to collect the checked paths. Only the map-based
 * constructor supplies data, so the list-based one yields an empty grid.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.widget.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地图片GridView的适配器，每项显示一张图片和一个选择框。
 */
public class MyGridViewAdapter extends BaseAdapter {

	Context mContext;

	/**
	 * Each entry must hold "path" as a String and "checkbox" as a Boolean; getView and
	 * getSelectItems both read these keys.
	 */
	ArrayList<HashMap<String, Object>> mData;

	List<String> mList;

	private DisplayImageOptions options;

	GridView mGridView;

	/**
	 * Rebuilt from mData on every getSelectItems call; keyed by path, so two entries with one path
	 * collapse to the flag of the last one.
	 */
	private HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();

	/**
	 * Holds the width and height last reported by any item's image view when it was measured.
	 */
	private Point mPoint = new Point(0, 0);

	public static class ViewHolder {

		public RelativeLayout rl_root_view_checkbox;

		public MyImageView iv_item_image;

		public CheckBox cb_item_select;
	}

	public MyGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		mContext = context;
		mData = data;
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();

	}

	/**
	 * Leaves mData and options null, so getCount returns 0 and no items are drawn.
	 */
	public MyGridViewAdapter(Context context, List<String> list, GridView gridView) {
		mContext = context;
		mList = list;
		mGridView = gridView;

	}

	@Override
	public int getCount() {

		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {

		// With no data an empty map is returned instead of indexing a null list.
		return mData == null ? new HashMap<String, Object>() : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		String path = getImgPaht(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
			holder.rl_root_view_checkbox = (RelativeLayout) convertView.findViewById(R.id.rl_root_view_checkbox);
			holder.iv_item_image = (MyImageView) convertView.findViewById(R.id.iv_item_image);
			holder.cb_item_select = (CheckBox) convertView.findViewById(R.id.cb_item_select);

			holder.iv_item_image.setOnMeasureListener(new MyImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);

				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的条目先显示默认图片
			holder.iv_item_image.setImageResource(R.drawable.pictures_no);

		}
		// 采用imageloader显示本地图片的时候 必须加上"file://" 否者会出现不显示或者显示不正常的问题。
		ImageLoader.getInstance().displayImage("file://" + path, holder.iv_item_image, options);
		bindView(convertView, position);
		return convertView;
	}

	private String getImgPaht(int position) {
		String path = (String) mData.get(position).get("path");
		return path;
	}

	private void bindView(View view, int position) {
		HashMap<String, Object> data = mData.get(position);
		String s = (String) data.get("path");
		// The check state lives in the data map, not the view, so a recycled view gets the right
		// state for its new position.
		Boolean tag = (Boolean) data.get("checkbox");
		MyGridViewAdapter.ViewHolder mViewHolder = (MyGridViewAdapter.ViewHolder) view.getTag();
		mViewHolder.cb_item_select.setChecked(tag);

	}

	// 返回选中的条目
	public List<String> getSelectItems() {
		List<String> list = new ArrayList<String>();
		mSelectMap.clear();
		// A null mData leaves the map empty, so an empty list is returned.
		if (mData != null) {
			for (HashMap<String, Object> item : mData) {
				mSelectMap.put((String) item.get("path"), Boolean.TRUE.equals(item.get("checkbox")));
			}
		}
		Iterator<Map.Entry<String, Boolean>> it = mSelectMap.entrySet().iterator();
		// HashMap iteration order is not the grid order, so the returned paths are not in grid
		// order.
		while (it.hasNext()) {
			Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

}

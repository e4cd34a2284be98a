/*
 * A RecyclerView adapter over a caller-supplied list; add and remove change that list and send the
 * matching insert or remove notification. ListViewHolder passes each item click and the holder's
 * current position to the listener, if one is set.
 */
package com.obdera.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 替代AbsListView及子类的适配器
 * 
 */
public abstract class ListHolderAdapter<D> extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 数据集 */
	protected List<D> mDatas = new ArrayList<D>();
	protected Context mContext;

	public ListHolderAdapter(Context context, List<D> datas) {
		mContext = context;
		// The given list replaces the default empty one; getItem and getItemCount both accept
		// null.
		mDatas = datas;
	}

	public D getItem(int index) {
		// Returns null for a null or empty list; an index outside a non-empty list still throws.
		return (mDatas != null && !mDatas.isEmpty()) ? mDatas.get(index) : null;
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * 在指定位置插入元素
	 * 
	 * @param item
	 * @param position
	 */
	public void add(D item, int position) {
		mDatas.add(position, item);
		notifyItemInserted(position);
	}

	/**
	 * Removes the first element equal to item; when there is none, nothing changes and no
	 * notification is sent.
	 */
	public void remove(D item) {
		int position = mDatas.indexOf(item);
		if (position >= 0) {
			remove(position);
		}
	}

	public void remove(int position) {
		mDatas.remove(position);
		notifyItemRemoved(position);
	}

	/** 侦听item单击事件 */
	private OnItemClickListener mItemClickListener;

	/**
	 * 设置侦听器
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mItemClickListener = onItemClickListener;
	}

	/** item单击事务处理类 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public class ListViewHolder extends RecyclerView.ViewHolder {
		public ListViewHolder(View itemView) {
			super(itemView);
			if (itemView != null) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mItemClickListener != null) {
							// The position is read at click time, so it reflects any inserts or
							// removals made after the holder was bound.
							mItemClickListener.onItemClick(v,getPosition());
						}
					}
				});
			}
		}
	}

}

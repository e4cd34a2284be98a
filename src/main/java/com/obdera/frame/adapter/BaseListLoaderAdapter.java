/*
 * A list adapter that takes its count, items and data from a ListModel and registers itself as
 * that model's observer, so onChanged and onError both refresh the list. getView reuses a row's
 * ViewHolder when its tag holds one, otherwise asks the subclass for a new one, then binds it with
 * that row's item.
 */
package com.obdera.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdera.frame.extra.ViewHolder;
import com.obdera.frame.impl.EnumType;
import com.obdera.frame.model.Arg;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.ListModel;

import java.util.List;

/**
 * 基础BaseAdapter <Br>
 * 结合 ListModel来使用
 * 
 */
public abstract class BaseListLoaderAdapter<D> extends BaseAdapter implements
		AsyncObserver {
	protected ListModel<D> mListLoader;
	protected Context mContext;

	/**
	 * Registration happens in the constructor, so loader must be non-null.
	 */
	public BaseListLoaderAdapter(Context context, ListModel loader) {
		mListLoader = loader;
		mContext = context;
		registerDataObserver(this);
	}

	public void registerDataObserver(AsyncObserver observer) {
		mListLoader.registerDataSetObserver(observer);
	}

	public void resetLoader(EnumType type) {
		mListLoader.reset(type);
	}

	public void unregisterObservers() {
		mListLoader.unregisterObservers();
	}

	public void setArg(Arg arg) {
		mListLoader.setArg(arg);
	}

	public int getCount() {
		return mListLoader.getCount();
	}

	public Object getItem(int position) {
		return mListLoader.getItem(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	public void onChanged() {
		notifyDataSetChanged();
	}

	public void onError(Throwable ex) {
		notifyDataSetChanged();
	}

	public void start() {
		mListLoader.start();
	}

	public Object getData() {
		return mListLoader.getData();
	}

	public void setLoaderData(List<D> datas) {
		mListLoader.setData(datas);
	}

	/**
	 * The list is invalidated before the loader is destroyed, so the view no longer reads from it.
	 */
	public void onDestory() {
		notifyDataSetInvalidated();
		mListLoader.destory();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder<D, Object> holder = null;
		// Any tag that is not a ViewHolder, or a null tag, leads to a new holder instead of a
		// failed cast.
		if (convertView == null || convertView.getTag() == null
				|| !(convertView.getTag() instanceof ViewHolder)) {
			holder = onCreateViewHolder();
		} else {
			holder = (ViewHolder<D, Object>) convertView.getTag();
		}
		holder.setPosition(position, 0);
		D d = (D) getItem(position);
		holder.setDataAtPosition(d, null);
		onBindViewHolder(holder, d);
		return holder.getView();
	}

	protected abstract void onBindViewHolder(ViewHolder holder, D data);

	protected abstract ViewHolder onCreateViewHolder();

}

/*
 * Base for bill forms built on one data object t. getRootView builds the view lazily, once.
 * setData stores t and then calls freshView. encapsulateData runs checkData before getData, so
 * invalid input throws before any data is read.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.view.View;

/**
 * 票据信息表单：initView建立界面，setData填入数据，encapsulateData校验后取出数据
 */
public abstract class BaseViewCreator<T> {
	protected Context mContext;
	protected T t;
	protected View mRootView;

	public BaseViewCreator(Context context) {
		mContext = context;
	}

	public abstract View initView();

	/** 用t刷新界面 */
	public abstract void freshView();

	public abstract T getData();

	/** 数据不完整时抛出带提示信息的IllegalStateException */
	public abstract void checkData() throws IllegalStateException;

	public View getRootView() {
		// Subclasses call this from freshView so their field views exist before t is applied.
		if (mRootView == null) {
			mRootView = initView();
		}
		return mRootView;
	}

	public void setData(T t) {
		this.t = t;
		freshView();
	}

	public T encapsulateData() throws IllegalStateException {
		checkData();
		return getData();
	}
}

/*
 * A single-result model whose requests come from DataModelFactory, built from its request type and
 * optional Arg, with itself as both listeners. getCount returns 0 and getItem returns a new
 * placeholder object.
 */
package com.obdera.frame.model;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.impl.EnumType;

public class GenericModel<D> extends ForegroundModel<D> {

	protected EnumType mType;
	protected Arg mArg;

	public GenericModel(EnumType type) {
		this.mType = type;
	}

	public void setArg(Arg arg) {
		this.mArg = arg;
	}

	@Override
	protected void clearTransientState() {
		// Drops the previous request reference before start builds a new one.
		mCurrentDataModel = null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return new Object();
	}

	@Override
	protected DataModel<D> newDataModel() {
		// The factory can return null; start then finds no matching type and sends nothing.
		return (DataModel) (DataModelFactory.getInstance().getRequest(BaseApplication.mContext, mType, this, this, mArg));
	}

}

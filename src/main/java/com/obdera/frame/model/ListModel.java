/*
 * Holds a list result in an item buffer that getCount and getItem read. Only a non-null, non-empty
 * successful result replaces the buffer, so an empty response or an error leaves the previous
 * items in place. getData still returns the last successful response even when it is empty. reset
 * changes the request type used by the next start.
 */
package com.obdera.frame.model;

import com.obdera.frame.impl.EnumType;

import java.util.ArrayList;
import java.util.List;

public class ListModel<D> extends GenericModel<List<D>> {

	private final List<D> mItems = new ArrayList<D>();

	public ListModel(EnumType type) {
		super(type);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	public void reset(EnumType type) {
		mType = type;
	}

	@Override
	public final Object getItem(int index) {
		// Negative indexes throw. An index past the end is caught inside and yields null.
		if (index < 0) {
			throw new IllegalArgumentException(String.format("Can't return an item with a negative index: %d", index));
		}
        Object item = null;
        try {
            item = mItems.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

	@Override
	public void onDataBack(List<D> result, Throwable e) {
		if (result != null && !result.isEmpty() && e == null) {
			clearErrors();
			mItems.clear();
			mItems.addAll(result);
		}

	}

	public void destory() {
		mItems.clear();
		super.destory();
	}

	public boolean isEmpty() {
		return mItems.isEmpty();
	}

}

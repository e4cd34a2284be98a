/*
 * Horizontal Gallery whose item clicks are passed to a position-only listener.
 */
package com.obdera.chinaacc.acconline.widget.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 横向滑动的图片画廊，点击条目回调IOnItemClickListener
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public interface IOnItemClickListener {
		void onItemClick(int position);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final IOnItemClickListener listener) {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is forwarded; the parent, view and id are dropped.
				listener.onItemClick(position);
			}
		});
	}
}

/*
 * ImageView that fits its image centred and hands all its touches to a PhotoViewAttacher;
 * setOnViewTapListener only forwards to that attacher.
 */
package com.obdera.chinaacc.acconline.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可单击、双击放大的图片
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		// The attacher registers itself as this view's touch listener, so a later
		// setOnTouchListener call would replace it.
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}
}

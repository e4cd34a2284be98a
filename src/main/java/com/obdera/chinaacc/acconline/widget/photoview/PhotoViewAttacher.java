/*
 * Feeds every touch on an ImageView to a GestureDetector and turns the result into two gestures. A
 * confirmed single tap reports its coordinates to the tap listener, and a double tap toggles the
 * scale of the view itself. The constructor installs the attacher as the view's touch listener,
 * and onTouch passes each event to the detector.
 */
package com.obdera.chinaacc.acconline.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上手势：单击回调OnViewTapListener，双击在原始大小与两倍大小间切换
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector detector;
	private OnViewTapListener tapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		detector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event keeps the rest of the gesture flowing here;
						// returning false would hide the later events and no tap would be
						// detected.
						return true;
					}

					// Fires only once the detector knows no second tap follows, so a double tap
					// does not also report a single tap.
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (tapListener != null) {
							tapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Any scale above 1 returns to 1, otherwise 2: from 1 it becomes 2, from 2
						// back to 1. This scales the whole view about its pivot, not the image
						// inside it.
						float scale = PhotoViewAttacher.this.imageView.getScaleX() > 1 ? 1 : 2;
						PhotoViewAttacher.this.imageView.setScaleX(scale);
						PhotoViewAttacher.this.imageView.setScaleY(scale);
						return true;
					}
				});
		imageView.setOnTouchListener(this);
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}

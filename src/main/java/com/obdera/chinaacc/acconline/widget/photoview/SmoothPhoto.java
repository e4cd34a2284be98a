/*
 * Moves the photo between a thumbnail rectangle and its own laid-out bounds by scaling and
 * translating the whole view. setOriginalInfo supplies the rectangle and must come first.
 * transformIn jumps to the rectangle and animates back to full size; transformOut animates from
 * the current state to the rectangle. The translation places the view's centre on the rectangle's
 * centre, measured as if the view's left and top sit at 0.
 */
package com.obdera.chinaacc.acconline.widget.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

/**
 * 从缩略图位置放大进入（transformIn）、缩回缩略图位置退出（transformOut）的图片；
 * 动画结束时回调TransformListener，进入为1，退出为2
 */
public class SmoothPhoto extends PhotoView {

	public interface TransformListener {
		void onTransformComplete(int mode);
	}

	/**
	 * Zero until setOriginalInfo runs, which would make either transform shrink the view to scale
	 * 0.
	 */
	private int originalX, originalY, originalWidth, originalHeight;
	private TransformListener listener;

	public SmoothPhoto(Context context) {
		super(context);
	}

	public void setOriginalInfo(int x, int y, int width, int height) {
		originalX = x;
		originalY = y;
		originalWidth = width;
		originalHeight = height;
	}

	public void setOntransformListener(TransformListener listener) {
		this.listener = listener;
	}

	public void transformIn() {
		// Runs later on the UI thread; if width or height is still 0 then, toOriginal does nothing
		// and only the animation back to identity plays.
		post(new Runnable() {
			@Override
			public void run() {
				toOriginal();
				animate().translationX(0).translationY(0).scaleX(1).scaleY(1)
						.setListener(done(1)).start();
			}
		});
	}

	public void transformOut() {
		// Ratio of thumbnail to view size: a 1080-wide view and a 270-wide thumbnail give 0.25. A
		// zero width falls back to 1 rather than dividing by zero.
		float sx = getWidth() == 0 ? 1 : (float) originalWidth / getWidth();
		float sy = getHeight() == 0 ? 1 : (float) originalHeight / getHeight();
		// With originalX 100, thumbnail width 270 and view width 1080, the shift is 100 + 135 -
		// 540 = -305. That puts the view's centre over the thumbnail's centre, and scaling about
		// the default centre pivot then fits it.
		animate().translationX(originalX + originalWidth / 2f - getWidth() / 2f)
				.translationY(originalY + originalHeight / 2f - getHeight() / 2f).scaleX(sx).scaleY(sy)
				.setListener(done(2)).start();
	}

	private void toOriginal() {
		if (getWidth() > 0 && getHeight() > 0) {
			setScaleX((float) originalWidth / getWidth());
			setScaleY((float) originalHeight / getHeight());
			setTranslationX(originalX + originalWidth / 2f - getWidth() / 2f);
			setTranslationY(originalY + originalHeight / 2f - getHeight() / 2f);
		}
	}

	/**
	 * Each call builds a listener bound to its mode. onAnimationEnd also runs after a cancel, so
	 * the callback fires for cancelled transforms too.
	 */
	private AnimatorListenerAdapter done(final int mode) {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onTransformComplete(mode);
				}
			}
		};
	}
}

/*
 * A title bar that inflates jpush_title_bar into itself and exposes setters for its left button,
 * title text and right button. Every constructor calls init, so the child views exist before any
 * setter runs. The left button's touch area is enlarged through UiUtil.expandViewTouchDelegate.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.utils.UiUtil;

public class MsgTitleBarView extends RelativeLayout{

	private TextView btnLeft;
	private TextView tvTitle;
	private TextView btnRight;

	public MsgTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MsgTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MsgTitleBarView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = View.inflate(this.getContext(), R.layout.jpush_title_bar, this);
		this.tvTitle = (TextView) view.findViewById(R.id.titlebarTextView);
		this.btnLeft = (TextView) view.findViewById(R.id.leftButton);
		this.btnRight = (TextView) view.findViewById(R.id.rightButton);
		UiUtil.expandViewTouchDelegate(this.btnLeft, 100, 100, 100, 100);
	}

	/**
	 * Setting a title, by string or resource, also forces the title view visible.
	 */
	public void setTitle(String title){
		this.tvTitle.setText(title);
	    this.tvTitle.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(int rId){
		this.tvTitle.setText(rId);
	    this.tvTitle.setVisibility(View.VISIBLE);
	}
	
	public void setRightBtnText(String text) {
		this.btnRight.setText(text);
	}

	public void setRightBtnText(int rId) {
		this.btnRight.setText(rId);
	}

	/**
	 * Re-enables clicking undone by hideRightBtn, but does not make the button visible again.
	 */
	public void setRightOnClickListener(OnClickListener l) {
		this.btnRight.setClickable(true);
		this.btnRight.setOnClickListener(l);
	}

	public void setLeftOnClickListener(OnClickListener l) {
		this.btnLeft.setClickable(true);
		this.btnLeft.setOnClickListener(l);
	}

	/**
	 * Hiding removes the button from layout and disables clicks; setRightOnClickListener restores
	 * only clickability.
	 */
	public void hideRightBtn() {
		this.btnRight.setVisibility(View.GONE);
		this.btnRight.setClickable(false);
	}

	public void hideLeftBtn() {
		this.btnLeft.setVisibility(View.GONE);
		this.btnLeft.setClickable(false);
	}

	public void setRightBtnBackgroundRes(int rid) {
		this.btnRight.setBackgroundResource(rid);
	}
	
}

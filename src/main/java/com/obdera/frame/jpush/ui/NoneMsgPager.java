/*
 * An empty-state view showing grey "no data" text with an icon above it, built in initViews. onErr
 * toggles the whole view between visible and gone.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.utils.UiUtil;
import com.obdera.frame.widget.BaseRelativeLayout;

/**
 * 消息为空类
 * 
 */
public class NoneMsgPager extends BaseRelativeLayout {
	/** 无数据提示文字 */
	private TextView load_msg;

	public NoneMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoneMsgPager(Context context) {
		super(context);
	}

	/**
	 * The text is laid out above a view with this id; RelativeLayout ignores the rule unless a
	 * sibling carries that id.
	 */
	private static final int ID_RETRY = 89;

	/**
	 * 初始化无数据提示文字
	 */
	private void initLoadText(Context context) {
		load_msg = new TextView(context);
		load_msg.setText("暂无数据");
		load_msg.setTextColor(Color.parseColor("#CCCCCC"));
		// Must follow creating load_msg, since setLoadImage sets the icon on it; calling
		// setLoadImage before initViews would hit a null field.
		setLoadImage(R.drawable.jpush_icon_none_data);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ABOVE, ID_RETRY);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Gap between icon and text is scaled through getIntForScalX.
		load_msg.setCompoundDrawablePadding(getIntForScalX(15));
		load_msg.setLayoutParams(textParams);
		this.addView(load_msg);
	}

	@Override
	protected void initViews(Context context) {

		initLoadText(context);
	}

	/** 设置提示文字上方的图片 */
	public void setLoadImage(int id) {
		load_msg.setCompoundDrawablesWithIntrinsicBounds(null,
				UiUtil.getDrawable(id), null, null);
	}

	/**
	 * 手动控制本布局的显示或隐藏
	 * 
	 * @param msg
	 */
	public void onErr(boolean msg) {

		// true shows the empty-state view; false removes it from layout.
		if (msg) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
}

/*
 * Confirmation popup inflated from a layout. Cancel dismisses it, and the caller supplies the
 * confirm action through setCompleteListener.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.chinaacc.acconline.R;

/**
 * 确认本月票据已上传完成
 */
public class UploadCompletePopupWindow extends PopupWindow {

	public UploadCompletePopupWindow(Context context) {
		super(View.inflate(context, R.layout.view_upload_complete, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Transparent background. Having a non-null background lets outside touches dismiss the
		// popup.
		setBackgroundDrawable(new ColorDrawable(0));
		getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setCompleteListener(View.OnClickListener listener) {
		// The confirm handler is replaced, not added to. The popup is not dismissed unless the
		// listener does it.
		getContentView().findViewById(R.id.tv_confirm).setOnClickListener(listener);
	}
}

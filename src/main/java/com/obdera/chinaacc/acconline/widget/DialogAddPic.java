/*
 * Bottom-anchored, full-width dialog fragment with clear and finish buttons. c inflates
 * view_dia_back and stores it in contentView, and d then looks up the buttons in that view and
 * wires them, so c must have run before d. Both button handlers receive this fragment, and callers
 * register an OnAddPicListener through setListener.
 */
package com.obdera.chinaacc.acconline.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.AppConfig;

public class DialogAddPic extends DialogFragment {

	/**
	 * Assigned only in c; d dereferences it.
	 */
	private View contentView;
	OnAddPicListener listener;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		a(0,
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
	}

	@Override
	public void d(android.os.Bundle savedInstanceState) {
		super.d(savedInstanceState);

		Button btnClear = (Button) contentView.findViewById(R.id.btn_clear);
		Button btnFinish = (Button) contentView.findViewById(R.id.btn_finish);
		btnClear.setOnClickListener(new ClearClickListener(this));
		btnFinish.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		contentView = View
				.inflate(AppConfig.getContext(), R.layout.view_dia_back, null);
		Dialog d = new Dialog(i(), R.style.dia_add_pic);
		d.setContentView(contentView);
		// Touching outside cancels the dialog; bottom gravity plus a MATCH_PARENT width makes it
		// span the screen along the bottom edge.
		d.setCanceledOnTouchOutside(true);
		d.getWindow().setGravity(Gravity.BOTTOM);
		d.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		return d;
	}

	/**
	 * Callback for the two buttons, stored in listener.
	 */
	public interface OnAddPicListener {
		public void onClear();

		public void onFinish();
	}

	public void setListener(OnAddPicListener listener) {
		this.listener = listener;
	}
}

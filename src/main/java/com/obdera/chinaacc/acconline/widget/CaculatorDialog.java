/*
 * Number-entry dialog bound to one EditText. show opens a decimal number field prefilled with the
 * target's text minus any percent signs. OK copies the entry back to the target and then calls the
 * optional callback; Cancel changes nothing.
 */
package com.obdera.chinaacc.acconline.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * 数字输入对话框：确定后把数字写回输入框并回调EditCallback
 */
public class CaculatorDialog {

	public interface EditCallback {
		void onFinishEdit();
	}

	private final Context context;
	private final EditText target;
	private EditCallback callback;

	public CaculatorDialog(Context context, EditText target) {
		this.context = context;
		this.target = target;
	}

	public void setEditCallback(EditCallback callback) {
		this.callback = callback;
	}

	public void show() {
		// A new input field is built on every show, so no earlier entry carries over.
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Stripping "%" makes a value such as "15%" open as "15".
		input.setText(target.getText().toString().replace("%", ""));
		new AlertDialog.Builder(context).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is copied as typed, with no check, before the callback runs.
						target.setText(input.getText().toString());
						if (callback != null) {
							callback.onFinishEdit();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}

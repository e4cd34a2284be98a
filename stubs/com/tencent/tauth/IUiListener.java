/* Stand-in for the Tencent QQ SDK: the result of a sign-in or a share. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

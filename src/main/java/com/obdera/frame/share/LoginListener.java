/*
 * Login callback whose doComplete ignores the result, so completion does nothing.
 */
package com.obdera.frame.share;

import org.json.JSONObject;

public class LoginListener extends BaseUiListener {
	@Override
	protected void doComplete(JSONObject values) {
	}
}

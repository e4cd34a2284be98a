/*
 * Turns a Volley error into a localized message for the user by checking its type; null or
 * unrecognized errors fall through to the generic message.
 */
package com.android.volley;

import android.content.Context;

import com.obdera.R;

/**
 * 把Volley的错误转成给用户看的提示
 */
public class VolleyErrorHelper {

	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			return context.getString(R.string.generic_server_down);
		}
		if (error instanceof NoConnectionError || error instanceof NetworkError) {
			return context.getString(R.string.no_internet);
		}
		if (error instanceof ServerError || error instanceof AuthFailureError) {
			return context.getString(R.string.generic_server_down);
		}
		return context.getString(R.string.generic_error);
	}
}

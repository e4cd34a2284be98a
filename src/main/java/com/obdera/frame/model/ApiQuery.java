/*
 * Lets a query hand its result to a Volley listener: deliverResult passes each result to the
 * listener given at construction, and does nothing when that listener is null.
 */
package com.obdera.frame.model;

import android.content.Context;

import com.android.volley.Response;

public abstract class ApiQuery<T> extends Query<T> implements DataModel<T> {

    private Response.Listener mListener;
    private Context mContext;

    public ApiQuery(Context context, Response.Listener l) {
        this.mListener = l;
        this.mContext = context;

    }

    public void deliverResult(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

}

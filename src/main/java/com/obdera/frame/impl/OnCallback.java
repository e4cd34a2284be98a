/*
 * Callback typed by its result, with one hook before execution, one for an error message and one
 * for success.
 */
package com.obdera.frame.impl;

/**
 * 处理返回信息的回调类。
 *
 * @param <T>
 *
 */
public interface OnCallback<T> {
    void onPreExecute();

    void onErr(String msg);

    void onSuccess(T t);
}

/*
 * Callback that is given a URL string when an error is reported.
 */
package com.obdera.frame.impl;

/**
 * 调用监听器
 *
 */
public interface IErrorListener {

    void onError(String url);
}

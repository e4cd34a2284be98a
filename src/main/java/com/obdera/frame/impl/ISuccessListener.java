/*
 * Callback that receives any number of string values on success.
 */
package com.obdera.frame.impl;

/**
 * 调用监听器
 *
 */
public interface ISuccessListener {
    void onSucess(String... params);
}

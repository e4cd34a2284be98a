/*
 * Callback through which a request hands an Android Message to its owner.
 */
package com.obdera.frame.systemnotice.listener;

import android.os.Message;

/**
 * 发送请求的回调
 */
public interface SystemNoticeRequestListener {
    void sendMessage(final Message msg);
}

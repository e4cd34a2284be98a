/*
 * A single method with no arguments and no result, called to release the object.
 */
package com.obdera.frame.impl;

/**
 * 用于释放池中的请求对象
 *
 */
public interface IRelease {
    void release();
}

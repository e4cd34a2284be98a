/*
 * Declares setters that attach a success listener and an error listener.
 */
package com.obdera.frame.impl;

public interface ICallbackListener {
    void setOnSucess(ISuccessListener listener);

    void setOnError(IErrorListener listener);
}

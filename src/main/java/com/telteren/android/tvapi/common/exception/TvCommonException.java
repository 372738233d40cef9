/*
 * A checked exception for failed TV interface calls, with a message and optionally the exception
 * behind it.
 */
package com.telteren.android.tvapi.common.exception;

/**
 * TV接口调用异常
 */
public class TvCommonException extends Exception {
    public TvCommonException(String detailMessage) {
        super(detailMessage);
    }

    public TvCommonException(String detailMessage, Exception throwable) {
        super(detailMessage, throwable);
    }
}

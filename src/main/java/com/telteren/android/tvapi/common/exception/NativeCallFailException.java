/*
 * Exception for failures in native calls, built on TvCommonException; the three constructors
 * differ only in what message and cause they pass up.
 */
package com.telteren.android.tvapi.common.exception;

/**
 * 该类为Native调用异常
 */
public class NativeCallFailException extends TvCommonException {
    /**
     * 构造函数
     */
    public NativeCallFailException() {
        // With no arguments, a fixed default message is used, so callers always get a non-empty
        // description.
        super("Exception happened in native call!! ");
    }

    /**
     * 构造函数
     * 
     * @param detailMessage
     *            详细信息
     */
    public NativeCallFailException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 构造函数
     * 
     * @param detailMessage
     *            详细信息
     * @param throwable
     *            异常Throwable
     */
    public NativeCallFailException(String detailMessage, Exception throwable) {
        super(detailMessage, throwable);
    }

}

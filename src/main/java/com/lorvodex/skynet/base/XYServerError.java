package com.lorvodex.skynet.base;

/**
 * An error that the server answered with: a result code and the server's message.
 */
public abstract class XYServerError extends RuntimeException {

    public abstract int getErrorCode();

    public abstract String getMsg();
}

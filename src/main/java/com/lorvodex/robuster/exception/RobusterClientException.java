package com.lorvodex.robuster.exception;

/**
 * An upload that failed on the client side (no request reached the storage service), with the
 * client error code.
 */
public class RobusterClientException extends Exception {
    public final int errorCode;

    public RobusterClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}

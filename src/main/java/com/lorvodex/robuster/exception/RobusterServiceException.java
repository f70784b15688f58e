package com.lorvodex.robuster.exception;

/**
 * An upload that the storage service answered with an error; the message is the service's.
 */
public class RobusterServiceException extends Exception {
    public RobusterServiceException(String message) {
        super(message);
    }
}

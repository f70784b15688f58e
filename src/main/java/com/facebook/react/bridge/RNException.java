/*
 * Exception that carries both a message and an underlying cause.
 */
package com.facebook.react.bridge;

public class RNException extends Exception {
    public RNException(String message, Throwable cause) {
        super(message, cause);
    }
}

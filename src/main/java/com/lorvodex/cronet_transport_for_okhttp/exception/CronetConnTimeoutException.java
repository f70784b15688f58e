package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when the Cronet connection could not be made within its timeout.
 */
public class CronetConnTimeoutException extends IOException {
    public CronetConnTimeoutException(String message) {
        super(message);
    }

    public CronetConnTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}

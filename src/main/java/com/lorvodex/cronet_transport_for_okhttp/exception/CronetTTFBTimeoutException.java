package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when the first response byte did not arrive within its timeout.
 */
public class CronetTTFBTimeoutException extends IOException {
    public CronetTTFBTimeoutException(String message) {
        super(message);
    }

    public CronetTTFBTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when the whole Cronet request ran past its total timeout.
 */
public class CronetTotalTimeoutException extends IOException {
    public CronetTotalTimeoutException(String message) {
        super(message);
    }

    public CronetTotalTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}

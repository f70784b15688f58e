package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when any other Cronet network error.
 */
public class CronetIOException extends IOException {
    public CronetIOException(String message) {
        super(message);
    }

    public CronetIOException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when Cronet failed the request at the HTTP level.
 */
public class CronetHttpException extends IOException {
    public CronetHttpException(String message) {
        super(message);
    }

    public CronetHttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

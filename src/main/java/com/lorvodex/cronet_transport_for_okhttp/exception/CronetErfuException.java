package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when the upload data provider failed while Cronet sent the body.
 */
public class CronetErfuException extends IOException {
    public CronetErfuException(String message) {
        super(message);
    }

    public CronetErfuException(String message, Throwable cause) {
        super(message, cause);
    }
}

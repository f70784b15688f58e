package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;

/**
 * Thrown when the device has no network connection.
 */
public class NetDisConnectedException extends IOException {
    public NetDisConnectedException(String message) {
        super(message);
    }

    public NetDisConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * The switch picks one exception type per Cronet error code, and any code it does not list becomes
 * a CronetIOException. The java.net types are built from the message alone and get the Cronet
 * exception attached afterwards, while the package's own types take it in their constructor.
 */
package com.lorvodex.cronet_transport_for_okhttp.exception;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.chromium.net.NetworkException;

/**
 * Turns a Cronet NetworkException into the IOException type that OkHttp callers and the error
 * codes of XhsNetExceptionUtil know, keeping the Cronet exception as the cause.
 */
public class CronetExceptionUtils {

    public static IOException convertNetworkException(NetworkException e) {
        String message = e.getMessage();
        IOException converted;
        switch (e.getErrorCode()) {
            case NetworkException.ERROR_INTERNET_DISCONNECTED:
                converted = new NetDisConnectedException(message, e);
                break;
            case NetworkException.ERROR_HOSTNAME_NOT_RESOLVED:
                converted = new UnknownHostException(message);
                break;
            case NetworkException.ERROR_TIMED_OUT:
                converted = new SocketTimeoutException(message);
                break;
            // A connection timeout gets its own type, apart from ERROR_TIMED_OUT's
            // SocketTimeoutException, so a caller can tell a failed connect from a slow request.
            case NetworkException.ERROR_CONNECTION_TIMED_OUT:
                converted = new CronetConnTimeoutException(message, e);
                break;
            case NetworkException.ERROR_CONNECTION_REFUSED:
                converted = new ConnectException(message);
                break;
            case NetworkException.ERROR_ADDRESS_UNREACHABLE:
                converted = new NoRouteToHostException(message);
                break;
            // These three codes share SocketException, so the exact Cronet code is only kept in
            // the cause.
            case NetworkException.ERROR_CONNECTION_CLOSED:
            case NetworkException.ERROR_CONNECTION_RESET:
            case NetworkException.ERROR_NETWORK_CHANGED:
                converted = new SocketException(message);
                break;
            default:
                // Returns at once, because the constructor has already set the cause and the
                // initCause step below would not apply.
                return new CronetIOException(message, e);
        }
        // The java.net exceptions have no cause yet here. The package types already hold e, and
        // calling initCause on them would throw IllegalStateException, so the null check guards
        // it.
        if (converted.getCause() == null) {
            converted.initCause(e);
        }
        return converted;
    }
}

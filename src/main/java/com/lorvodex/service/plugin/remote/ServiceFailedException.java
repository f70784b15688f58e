package com.lorvodex.service.plugin.remote;

/**
 * A call to a service of the remote process failed; the cause says why.
 */
public class ServiceFailedException extends Exception {
    public ServiceFailedException(Throwable cause) {
        super(cause);
    }
}

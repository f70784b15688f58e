/*
 * An Exception that also carries an int final status, which every constructor sets once and
 * getFinalStatus reads back.
 */
package com.lorvodex.download.downloader.exception;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Exception carrying the final status of a failed request.
 */

public class RequestException extends Exception {

    private final int mFinalStatus;

    public RequestException(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    public RequestException(int finalStatus, Throwable cause) {
        // cause must not be null, because its message is read before initCause runs; that message
        // becomes this exception's own message.
        this(finalStatus, cause.getMessage());
        initCause(cause);
    }

    public RequestException(int finalStatus, String message, Throwable cause) {
        this(finalStatus, message);
        initCause(cause);
    }

    public int getFinalStatus() {
        // When the proxy result's isSupported flag is set, its result is returned instead of the
        // stored status.
        PatchProxyResult result = PatchProxy.proxy0Para(this, RequestException.class, 53332);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mFinalStatus;
    }
}

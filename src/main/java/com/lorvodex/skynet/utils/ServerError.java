/*
 * Server error that carries an integer result code, an optional message and, optionally, the
 * XhsResponse it came from. The constructors only store values, and the getters hand them back.
 * getMsg turns a null or empty message into "", and getMessage delegates to getMsg. Each getter
 * first offers the call to PatchProxy and returns its result when isSupported is set.
 */
package com.lorvodex.skynet.utils;

import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.skynet.base.XYServerError;
import com.lorvodex.skynet.base.XhsResponse;

import org.jetbrains.annotations.NotNull;

public class ServerError extends XYServerError {

    /**
     * Set only by the three-argument constructor; it stays null when either shorter constructor is
     * used.
     */
    private XhsResponse response;
    private int resultCode;
    /**
     * May be null; it is read through getMsg, which never returns null on its normal path.
     */
    private String msg;

    public ServerError(int code) {
        resultCode = code;
    }

    public ServerError(int code, String msg) {
        resultCode = code;
        this.msg = msg;
    }

    public ServerError(int resultCode, String msg, XhsResponse response) {
        this.response = response;
        this.msg = msg;
        this.resultCode = resultCode;
    }

    @Override
    @NotNull
    public int getErrorCode() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServerError.class, 31683);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            return resultCode;
        }
    }

    @Override
    public String getMessage() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServerError.class, 31682);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // Routing through getMsg means the Throwable message is "" rather than null when no
            // message was given.
            return this.getMsg();
        }
    }

    public XhsResponse getXhsResponse() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServerError.class, 31684);
        if (result.isSupported) {
            return (XhsResponse) result.result;
        } else {
            return response;
        }
    }

    @NotNull
    @Override
    public String getMsg() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServerError.class, 31685);
        if (result.isSupported) {
            return (String) result.result;
        }
        // TextUtils.isEmpty is true for both null and length zero, so new
        // ServerError(500).getMsg() yields "".
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return msg;
    }
}

/*
 * Creates IOException subclasses that carry an integer code alongside a formatted message; callers
 * use newInstance because the constructor is private, and read the code back with getCode.
 */
package com.lorvodex.shield.exceptions;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;

public class ShieldException extends IOException {
    public static int CLIENT_ARG_ERROR = 1;
    public static int SEVER_ARG_ERROR = 2;
    public static int UN_KNOW = 39321;
    private int mCode;

    public static ShieldException newInstance(int code, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Integer(code), msg, null, ShieldException.class, 20192);
        if (proxy.isSupported) {
            return (ShieldException) proxy.result;
        }
        return new ShieldException(code, msg);
    }

    private ShieldException(int code, String msg) {
        // Both values go into the message, so code 2 with msg "bad" gives "[code:2x,message:bad]",
        // where the x is literal text after the decimal.
        super(String.format("[code:%dx,message:%s]", Integer.valueOf(code), msg));
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}

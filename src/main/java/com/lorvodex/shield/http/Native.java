/*
 * Declares the JNI entry points: initialize turns a token into a native handle, intercept uses
 * that handle for a request, and destroy releases it.
 */
package com.lorvodex.shield.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class Native {
    public static native Response intercept(Interceptor.Chain chain, long ptr) throws IOException;

    public static native void destroy(long ptr);

    public static native void initializeNative();

    public static native long initialize(String token);
}

/*
 * Implements an OkHttp interceptor that sends matching requests to a native handler and passes the
 * rest straight on. Native setup has two stages: a class-wide initializeNative call, made in the
 * static initializer and again on demand, and a per-instance handle built from the token.
 * intercept creates the handle lazily and fails if either stage is missing, and finalize releases
 * the handle.
 */
package com.lorvodex.shield.http;

import android.util.Log;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.util.function.Predicate;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class XhsHttpInterceptor implements Interceptor {
    public static String TAG = new String(new byte[0]);
    /**
     * Keeps the link failure from initializeNative so that intercept can attach it as a cause.
     */
    private static UnsatisfiedLinkError error;
    private static volatile boolean initialized = false;
    /**
     * Native handle for this instance's token; zero means it has not been created yet or has
     * already been released.
     */
    private volatile long cPtr = 0;
    /**
     * When null, every request goes to native code; otherwise only the requests it accepts do.
     */
    private final Predicate<Request> predicate;
    private final String token;

    static {
        // A link failure here is caught and stored, so loading the class still succeeds without
        // the native library.
        ensureInitializedNative();
    }

    public static XhsHttpInterceptor newInstance(String token) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(token, null, XhsHttpInterceptor.class, 20367);
        if (proxy.isSupported) {
            return (XhsHttpInterceptor) proxy.result;
        }
        return new XhsHttpInterceptor(token, null);
    }

    public static XhsHttpInterceptor newInstance(String token, Predicate<Request> predicate) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(token, predicate, null, XhsHttpInterceptor.class, 20368);
        if (proxy.isSupported) {
            return (XhsHttpInterceptor) proxy.result;
        }
        return new XhsHttpInterceptor(token, predicate);
    }

    public XhsHttpInterceptor(String token, Predicate<Request> predicate) {
        this.token = token;
        this.predicate = predicate;
        ensureInitializedToken();
    }

    @Override
    public synchronized void finalize() throws Throwable {
        if (PatchProxy.proxyVoid0Para(this, XhsHttpInterceptor.class, 20366)) {
            return;
        }
        // Copies the handle first, then destroys it only if it is nonzero, and clears the field so
        // that a second call does nothing.
        long ptr = cPtr;
        super.finalize();
        if (ptr != 0) {
            Native.destroy(ptr);
            cPtr = 0;
        }
    }

    private static void ensureInitializedNative() {
        if (PatchProxy.proxyVoid0Para(null, XhsHttpInterceptor.class, 20362)) {
            return;
        }
        // Double-checked locking on the volatile flag; after a failure the flag stays false, so
        // later calls try again.
        if (!initialized) {
            synchronized (XhsHttpInterceptor.class) {
                if (!initialized) {
                    try {
                        Native.initializeNative();
                        initialized = true;
                    } catch (UnsatisfiedLinkError e) {
                        error = e;
                    }
                }
            }
        }
    }

    private void ensureInitializedToken() {
        if (PatchProxy.proxyVoid0Para(this, XhsHttpInterceptor.class, 20365)) {
            return;
        }
        // Double-checked on the instance lock; if the class-wide setup failed, cPtr stays zero and
        // the next call retries.
        if (cPtr == 0) {
            synchronized (this) {
                if (cPtr == 0) {
                    ensureInitializedNative();
                    if (initialized) {
                        cPtr = Native.initialize(this.token);
                    }
                }
            }
        }
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        PatchProxyResult proxy = PatchProxy.proxy1Para(chain, this, XhsHttpInterceptor.class, 20369);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }
        // start is read only when logging is on, so otherwise it is left at 0.
        long start = ContextHolder.sJavaLogEnabled ? System.currentTimeMillis() : 0;
        if (this.predicate == null || this.predicate.test(chain.request())) {
            ensureInitializedToken();
            if (!initialized) {
                // A new error is thrown on each call, with the stored link failure as its cause,
                // so the stack trace shows why the load failed.
                UnsatisfiedLinkError nativeErr = new UnsatisfiedLinkError();
                nativeErr.initCause(error);
                throw nativeErr;
            } else if (cPtr == 0) {
                // Reached when Native.initialize returned 0 for this token.
                throw new RuntimeException("invalid cPtr: 0");
            } else {
                response = Native.intercept(chain, cPtr);
            }
        } else {
            // Requests that the predicate rejects go on down the chain unchanged.
            response = chain.proceed(chain.request());
        }
        if (ContextHolder.sJavaLogEnabled) {
            Log.i(TAG, new String(new byte[0]) + (System.currentTimeMillis() - start));
        }
        return response;
    }
}

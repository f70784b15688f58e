/*
 * Creates java.lang.reflect proxies that forward every method call to native code, together with
 * an opaque native context held by the handler. When the handler is finalised, that same context
 * is passed to nativeFinalize.
 */
package com.dalvario.utils;

import androidx.annotation.Keep;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@Keep
public class PredyProxy {

    @Keep
    public static Object createProxy(Class<?> interfaceClass, Handler handler) {
        // The proxy implements only the given interface and is defined in that interface's own
        // class loader.
        return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, handler);
    }

    @Keep
    public static class Handler implements InvocationHandler {

        /**
         * Opaque value passed unchanged to both native methods.
         */
        public final long nativeContext;

        public Handler(long nativeContext) {
            this.nativeContext = nativeContext;
        }

        @Override
        public void finalize() throws Throwable {
            SentryLogcatAdapter.e("PredyNative", "PredyProxy finalize InvocationHandler: " + this);
            super.finalize();
            // Calls native code after super.finalize, passing the same context this handler was
            // built with.
            this.nativeFinalize(nativeContext);
        }

        private native void nativeFinalize(long nativeContext);

        private native Object nativeInvoke(long nativeContext, Object proxy, Method m, Object[] args);

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            // For interface methods with no parameters, Proxy passes args as null.
            return this.nativeInvoke(nativeContext, proxy, m, args);
        }
    }
}

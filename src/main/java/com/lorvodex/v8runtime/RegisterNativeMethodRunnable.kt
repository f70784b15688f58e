/*
 * Registers a void method named methodName, callable from JavaScript, on the global object named
 * objectName. Each call's arguments are turned into strings by the proxy and passed to callback on
 * the main thread. Errors during registration are logged, not thrown.
 */
package com.lorvodex.v8runtime

import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import io.sentry.android.core.SentryLogcatAdapter

class RegisterNativeMethodRunnable : Runnable {
    lateinit var proxy: RedV8Proxy
    lateinit var objectName: String
    lateinit var methodName: String
    lateinit var callback: (ArrayList<String>) -> Unit

    override fun run() {
        try {
            val v8Object = proxy.v8!!.getObject(objectName)
            if (v8Object != null) {
                v8Object.registerJavaMethod(object : JavaVoidCallback {
                    override fun invoke(receiver: V8Object, v8ArgsArray: V8Array) {
                        // Conversion happens here, on the engine thread, because the V8Array
                        // cannot be read from the main thread.
                        val args = proxy.toStringList(v8ArgsArray)
                        RedV8Runtime.mainThreadHandler().post(object : Runnable {
                            override fun run() {
                                callback.invoke(args)
                            }
                        })
                    }
                }, methodName)
            }
            v8Object!!.close()
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("RedV8Proxy", e.toString())
        }
    }
}

/*
 * Registers a void method methodName on the global object objectName; JavaScript arguments to it
 * are converted to a RedV8Array and given to callback. Errors during registration are logged. The
 * fields are declared after run, but all four must be set before run is called.
 */
package com.lorvodex.v8runtime

import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.lorvodex.v8runtime.entity.RedV8Array
import com.lorvodex.v8runtime.utils.convertToRedV8Array
import io.sentry.android.core.SentryLogcatAdapter

class RegisterNativeMethodWithJsCallbackRunnable : Runnable {
    override fun run() {
        val v8 = proxy.v8
        try {
            val obj = v8!!.getObject(objectName)
            obj.registerJavaMethod(object : JavaVoidCallback {
                override fun invoke(receiver: V8Object, v8ArgsArray: V8Array) {
                    // The converted arguments are handed to the callback on the main thread
                    val argsArray = v8ArgsArray.convertToRedV8Array()
                    RedV8Runtime.mainThreadHandler().post(object : Runnable {
                        override fun run() {
                            callback.invoke(argsArray)
                        }
                    })
                }
            }, methodName)
            // Closing the lookup handle leaves the registered method in place on the JavaScript
            // object.
            obj.close()
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("RedV8Proxy", e.toString())
        }
    }

    lateinit var proxy: RedV8Proxy
    lateinit var objectName: String
    lateinit var methodName: String
    lateinit var callback: (RedV8Array) -> Unit
}

/*
 * Registers methodName on the global object objectName so that JavaScript gets callback's result
 * back synchronously, with the arguments turned into strings first.
 */
package com.lorvodex.v8runtime

import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import io.sentry.android.core.SentryLogcatAdapter

class RegisterNativeMethodWithReturnRunnable : Runnable {
    lateinit var proxy: RedV8Proxy
    lateinit var objectName: String
    lateinit var methodName: String
    lateinit var callback: (ArrayList<String>) -> Any
    override fun run() {
        try {
            val v8Object = proxy.v8!!.getObject(objectName)
            if (v8Object != null) {
                v8Object.registerJavaMethod(object : JavaCallback {
                    override fun invoke(receiver: V8Object, v8ArgsArray: V8Array): Any {
                        val args = proxy.toStringList(v8ArgsArray)
                        // Runs on the engine thread, unlike the void variants, because the value
                        // must be returned to JavaScript before invoke ends.
                        return callback.invoke(args)
                    }
                }, methodName)
            }
            v8Object!!.close()
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("RedV8Proxy", e.toString())
        }
    }
}

/*
 * Routes a script's arguments, concatenated by the runtime's joinArgs, to logcat at info level.
 * invoke is the J2V8 entry point and just delegates to logMessage.
 */
package com.lorvodex.v8runtime

import android.util.Log
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

class ConsoleInfoCallback : JavaCallback {

    lateinit var runtime: RedV8Runtime

    /**
     * Log's Int result becomes the callback's return value. runtime must be set before the first
     * call.
     */
    override fun invoke(receiver: V8Object, parameters: V8Array): Any {
        return logMessage(receiver, parameters)
    }

    fun logMessage(receiver: V8Object, parameters: V8Array): Int {
        return Log.i("RedV8Runtime", "[js console log]: ${runtime.joinArgs(parameters)} ")
    }
}

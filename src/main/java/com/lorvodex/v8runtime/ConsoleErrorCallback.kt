/*
 * Routes a script's arguments, concatenated by the runtime's joinArgs, to error level through
 * Sentry's logcat adapter instead of calling Log directly. invoke is the J2V8 entry point and
 * delegates to logMessage.
 */
package com.lorvodex.v8runtime

import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import io.sentry.android.core.SentryLogcatAdapter

class ConsoleErrorCallback : JavaCallback {

    lateinit var runtime: RedV8Runtime

    fun logMessage(receiver: V8Object, parameters: V8Array): Int {
        return SentryLogcatAdapter.e("RedV8Runtime", "[js console log]: ${runtime.joinArgs(parameters)} ")
    }

    /**
     * The adapter's Int result is returned to the caller. runtime must be set first.
     */
    override fun invoke(receiver: V8Object, parameters: V8Array): Any {
        return logMessage(receiver, parameters)
    }
}

/*
 * Static helpers: thread checks built on Looper, null and empty-string checks that throw with the
 * parameter's name, and context unwrapping to find the hosting Activity.
 */
package com.lorvodex.component.support

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import com.lorvodex.component.error.FrameException

/**
 * Checks and context helpers of the component frame.
 */
object Utils {

    /**
     * A thread without a looper gets null here, so the result is false.
     */
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Throws [FrameException] off the main thread.
     */
    @JvmStatic
    fun checkMainThread() {
        if (!isMainThread()) {
            throw FrameException("[XCOMPONENT]:must be called on the main thread, current thread: ${Thread.currentThread().name}")
        }
    }

    @JvmStatic
    fun <T> checkNotNull(value: T?, parameterName: String): T {
        // The message names the parameter; checkNullPointer below throws without a message.
        if (value == null) {
            throw NullPointerException("parameter '$parameterName' can't be null")
        }
        return value
    }

    @JvmStatic
    fun <T> checkNullPointer(value: T?): T {
        if (value == null) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * The activity behind [context], unwrapping ContextWrappers; null when there is none.
     */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) {
                return current
            }
            // Walks baseContext links until an Activity appears; a context that is neither an
            // Activity nor a ContextWrapper ends the walk with null, as an Application's base
            // context does.
            current = if (current is ContextWrapper) current.baseContext else null
        }
        return null
    }

    @JvmStatic
    fun isActivityDestroyed(activity: Activity): Boolean {
        // A finishing activity counts as destroyed too.
        return activity.isFinishing || activity.isDestroyed
    }
}

/**
 * Throws IllegalArgumentException when this string is null or empty.
 */
fun String?.checkStringNotEmpty(paramsName: String): String {
    // Only null and "" fail; a blank string such as " " passes.
    if (this.isNullOrEmpty()) {
        throw IllegalArgumentException("parameter '$paramsName' can't be empty")
    }
    return this
}

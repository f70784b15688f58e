package com.lorvodex.boot.log

import android.util.Log
import com.lorvodex.boot.Constants

/**
 * Boot log lines, under the boot tag or a given one.
 */
object Logger {
    fun log(message: String) {
        Log.d(Constants.TAG, message)
    }

    fun logWithTag(tag: String, message: String) {
        Log.d(tag, message)
    }
}

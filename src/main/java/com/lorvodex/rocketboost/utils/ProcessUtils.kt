/*
 * Caches the calling process's uid and thread id, each computed on first access.
 */
package com.lorvodex.rocketboost.utils

import android.os.Process

object ProcessUtils {

    val myUid: Int by lazy {
        Process.myUid()
    }

    private val myTid: Int by lazy {
        Process.myTid()
    }

}

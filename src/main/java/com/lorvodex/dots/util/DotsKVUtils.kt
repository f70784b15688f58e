/*
 * Wraps the default XhsKV store for boolean and long values and keeps a last-exit timestamp under
 * a key prefixed with the current account's user id.
 */
package com.lorvodex.dots.util

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.xhs.xhsstorage.XhsKV

internal object DotsKVUtils {

    private val userId: String
        get() {
            return DotsModuleCenter.instance.accountModule.userId
        }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return XhsKV.getDefaultKV().getBoolean(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        XhsKV.getDefaultKV().putBoolean(key, value)
    }

    fun getLong(key: String, value: Long): Long {
        return XhsKV.getDefaultKV().getLong(key, value)
    }

    fun putLong(key: String, value: Long) {
        XhsKV.getDefaultKV().putLong(key, value)
    }

    val lastExitTs: Long
        get() {
            return getLong(lastExitKey, 0)
        }

    fun setLastExitTs(value: Long) {
        putLong(lastExitKey, value)
    }

    /**
     * Rebuilt on each read, so a change of account switches to that user's timestamp, and an unset
     * key reads as 0.
     */
    private val lastExitKey: String
        get() {
            return "${userId}_key_dots_msg_home_last_exit_ts"
        }

}

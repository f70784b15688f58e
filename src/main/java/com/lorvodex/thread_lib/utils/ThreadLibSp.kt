/*
 * Static wrappers that read and write string and long values on one SharedPreferences instance.
 * threadLibSp must be assigned before any call, otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.lorvodex.thread_lib.utils

import android.content.SharedPreferences

object ThreadLibSp {
    lateinit var threadLibSp: SharedPreferences

    @JvmStatic
    fun putString(key: String, value: String) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // getString that follows sees the new value.
        threadLibSp.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, default: String): String? {
        return threadLibSp.getString(key, default)
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        threadLibSp.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long {
        return threadLibSp.getLong(key, defaultValue)
    }
}

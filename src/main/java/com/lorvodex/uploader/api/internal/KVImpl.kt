/*
 * Wraps one private preferences file, robuster_sp, as a small store of string and long values.
 * Every write uses commit(), which writes synchronously and blocks the caller; this is why the
 * ApplySharedPref lint warning is suppressed.
 */
package com.lorvodex.uploader.api.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.lorvodex.platform.ContextGetter

@SuppressLint("ApplySharedPref")
object KVImpl {

    const val KEY_TOKEN_REQUEST: String = "key_req_timestamp"
    const val KEY_TOKEN: String = "key_token"

    /**
     * Opened on first access to the object, so the application context must already be available
     * at that point.
     */
    var instance: SharedPreferences = ContextGetter.applicationContext().getSharedPreferences("robuster_sp", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String): String {
        // Falls back to defaultValue if the stored value comes back null.
        return instance.getString(key, defaultValue) ?: defaultValue
    }

    fun putString(key: String, value: String) {
        instance.edit().putString(key, value).commit()
    }

    fun putLong(key: String, value: Long) {
        instance.edit().putLong(key, value).commit()
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return instance.getLong(key, defaultValue)
    }

    fun removeString(key: String) {
        instance.edit().remove(key).commit()
    }

}

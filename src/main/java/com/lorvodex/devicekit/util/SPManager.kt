/*
 * Thin wrapper over a single key-value store named com.capa.devicekit, offering typed put and get
 * calls with caller-supplied defaults plus a full wipe.
 */
package com.lorvodex.devicekit.util

import com.lorvodex.xhs.xhsstorage.XhsKV

object SPManager {

    /**
     * The getter calls XhsKV.getKV on every access instead of holding a reference.
     */
    val kv: XhsKV
        get() = XhsKV.getKV("com.capa.devicekit")

    fun putInt(key: String, value: Int) {
        kv.putInt(key, value)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return kv.getInt(key, defaultValue)
    }

    fun putFloat(key: String, value: Float) {
        kv.putFloat(key, value)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return kv.getFloat(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        kv.putLong(key, value)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return kv.getLong(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        kv.putBoolean(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return kv.getBoolean(key, defaultValue)
    }

    /**
     * Removes every key in this store, not only values written through these methods.
     */
    fun clear() {
        kv.clearAll()
    }

}

package com.lorvodex.devicekit.util

import com.lorvodex.xhs.xhsstorage.XhsKV

object SPManager {

    /**
     * Every access calls XhsKV.getKV again instead of holding one instance. All values live in the
     * "com.capa.devicekit" store.
     */
    val kv2: XhsKV
        get() = XhsKV.getKV("com.capa.devicekit")

    fun putInt(key: String, value: Int) {
        kv2.putInt(key, value)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return kv2.getInt(key, defaultValue)
    }

    fun putFloat(key: String, value: Float) {
        kv2.putFloat(key, value)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return kv2.getFloat(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        kv2.putLong(key, value)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return kv2.getLong(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        kv2.putBoolean(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return kv2.getBoolean(key, defaultValue)
    }

    /**
     * Removes every key in the devicekit store, not just one value.
     */
    fun clear() {
        kv2.clearAll()
    }

}

/*
 * Wraps the default XhsKV store with typed getters and setters, and also gives access to a
 * separately named store used for DSL debugging.
 */
package com.lorvodex.dev.luke

import com.lorvodex.xhs.xhsstorage.XhsKV

object LukeKv {
    val environments: Array<String> = arrayOf("prod", "sit", "beta")

    private val defaultKv get() = XhsKV.getDefaultKV()

    fun getDebugKv(): XhsKV = XhsKV.getKV("xykv_dsl_debug")

    /**
     * Reads an int and returns true only when it is 1, which matches the 1/0 encoding that putFlag
     * writes; a stored 2, or a missing key with default 0, gives false.
     */
    fun getInt(key: String, defaultValue: Int): Boolean {
        return defaultKv.getInt(key, defaultValue) == 1
    }

    fun putFlag(key: String, value: Boolean) {
        defaultKv.putInt(key, if (value) 1 else 0)
    }

    fun putBoolean(key: String, value: Boolean) {
        defaultKv.putBoolean(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean) = defaultKv.getBoolean(key, defaultValue)

    fun getString(key: String, default: String): String {
        // Falls back to default when the store returns null.
        return defaultKv.getString(key, default) ?: default
    }

    fun putString(key: String, value: String) {
        defaultKv.putString(key, value)
    }
}

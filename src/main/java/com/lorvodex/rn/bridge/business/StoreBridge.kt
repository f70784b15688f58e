/*
 * Gives React Native get, put and remove access to string values in the default XhsKV store, which
 * nothing here clears.
 */
package com.lorvodex.rn.bridge.business

import com.lorvodex.xhs.xhsstorage.XhsKV

object StoreBridge {
    @JvmStatic
    fun getValue(key: String, default: String?): String? {
        return XhsKV.getDefaultKV().getString(key, default)
    }

    @JvmStatic
    fun putValue(key: String, value: String?) {
        XhsKV.getDefaultKV().putString(key, value)
    }

    @JvmStatic
    fun removeValue(key: String) {
        XhsKV.getDefaultKV().remove(key)
    }
}

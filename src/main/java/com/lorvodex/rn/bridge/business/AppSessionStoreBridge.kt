/*
 * Gives React Native get and put access to string values kept in the "rn_session_mem_storage"
 * key-value store.
 */
package com.lorvodex.rn.bridge.business

import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * AppSessionStore RN -> Native
 */
object AppSessionStoreBridge {

    /**
     * Runs once, on first access to this object, so values stored before it was loaded are
     * dropped.
     */
    init {
        XhsKV.getKV("rn_session_mem_storage").clearAll()
    }


    @JvmStatic
    fun getSessionValue(key: String, default: String?): String? =
        XhsKV.getKV("rn_session_mem_storage").getString(key, default)


    @JvmStatic
    fun putSessionValue(key: String, value: String?) {
        XhsKV.getKV("rn_session_mem_storage").putString(key, value)
    }

}

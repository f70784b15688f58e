/*
 * Stores three boolean report flags (activate, login, key behavior) in one key-value store named
 * "guide_config". Each flag is read with a default of false, so it reads false until its setter
 * has run.
 */
package com.qualenex.diandian.utils

import com.lorvodex.xhs.xhsstorage.XhsKV

object AdvertiseReportStatus {
    /**
     * Opened lazily on the first flag read or write, not when the object is first referenced.
     */
    private val kv: XhsKV by lazy {
        XhsKV.openKV("guide_config", null)
    }

    fun isReportActivate(): Boolean {
        return kv.getBoolean("is_report_activate", false)
    }

    fun isReportLogin(): Boolean {
        return kv.getBoolean("is_report_login", false)
    }

    fun setReportActivate(isReport: Boolean) {
        kv.putBoolean("is_report_activate", isReport)
    }

    fun setReportLogin(isReport: Boolean) {
        kv.putBoolean("is_report_login", isReport)
    }

    fun setReportKeyBehavior(isReport: Boolean) {
        kv.putBoolean("is_report_key_behavior", isReport)
    }

    fun isReportKeyBehavior(): Boolean {
        return kv.getBoolean("is_report_key_behavior", false)
    }
}

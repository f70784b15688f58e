/*
 * Forwards map log calls to XHSLog with every tag prefixed by "XY_MAP::", so "Render" is logged as
 * "XY_MAP::Render"; error also passes an optional throwable.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import com.lorvodex.xhs.log.XHSLog

internal object MapLog {
    fun info(tag: String, msg: String) {
        XHSLog.debugAppLog("XY_MAP::$tag", msg)
    }

    fun debug(tag: String, msg: String) {
        XHSLog.infoAppLog("XY_MAP::$tag", msg)
    }

    fun warn(tag: String, msg: String) {
        XHSLog.infoAppLog("XY_MAP::$tag", msg)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        XHSLog.errorAppLogWithThrowable("XY_MAP::$tag", msg, throwable)
    }

}

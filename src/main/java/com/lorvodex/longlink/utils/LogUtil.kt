/*
 * Forwards log lines with the tag prefixed by LongLink/, so CipherUtil becomes
 * LongLink/CipherUtil, using the throwable variant only when one is given.
 */
package com.lorvodex.longlink.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

object LogUtil {

    fun log(tag: String, log: String, throwable: Throwable? = null) {
        if (PatchProxy.proxyVoid3Para(tag, log, throwable, this, LogUtil::class.java, 44596)) return
        if (throwable != null) {
            XHSLog.infoAppLogWithThrowable("LongLink/$tag", log, throwable)
        } else {
            XHSLog.infoAppLog("LongLink/$tag", log)
        }
    }
}

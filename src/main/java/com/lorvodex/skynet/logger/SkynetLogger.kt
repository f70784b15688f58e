/*
 * Singleton front end that passes tag and message pairs to XHSLog. Each method first calls
 * PatchProxy with its own fixed number and returns without logging when that call reports true;
 * only the two IfEnabled methods also check enabled.
 */
package com.lorvodex.skynet.logger

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

object SkynetLogger {

    @JvmField
    var enabled = false

    fun logInfoIfEnabled(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, SkynetLogger::class.java, 38323)) {
            return
        }
        if (enabled)
            XHSLog.debugAppLog(tag, msg)
    }

    fun logDebugIfEnabled(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, SkynetLogger::class.java, 38324)) {
            return
        }
        if (enabled)
            XHSLog.infoAppLog(tag, msg)
    }

    /**
     * This method and the two below log regardless of enabled.
     */
    fun logVerbose(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, SkynetLogger::class.java, 38325)) {
            return
        }
        XHSLog.warnAppLog(tag, msg)
    }

    fun logWarn(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, SkynetLogger::class.java, 38326)) {
            return
        }
        XHSLog.errorAppLog(tag, msg)
    }

    fun logError(tag: String, msg: String, throwable: Throwable) {
        if (PatchProxy.proxyVoid3Para(tag, msg, throwable, this, SkynetLogger::class.java, 38327)) {
            return
        }
        XHSLog.errorAppLogWithThrowable(tag, msg, throwable)
    }
}

/*
 * Sends Scalpel messages to XHSLog at debug level under the tag "Scalpel", unless PatchProxy takes
 * the call.
 */
package com.lorvodex.scalpel

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

object ScalpelLogger {
    fun log(message: String) {
        if (PatchProxy.proxyVoid1Para(message, this, ScalpelLogger::class.java, 47638)) {
            return
        }
        XHSLog.debugAppLog("Scalpel", message)
    }
}

/*
 * Handles a Throwable: unless PatchProxy takes over the call, it logs the error message under the
 * SecurityHelper tag, then runs the callback Runnable if one is set.
 */
package com.qualenex.diandian.security

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

internal class AppealErrorCallback() : (Throwable) -> Unit {
    var callback: Runnable? = null

    override fun invoke(error: Throwable) {
        if (PatchProxy.proxyVoid1Para(error, this, AppealErrorCallback::class.java, 29292)) {
            return
        }
        XHSLog.infoAppLog(TAG, "appeal, error:" + error.message)
        if (callback != null) callback?.run()
    }

    companion object {
        private const val TAG = "SecurityHelper"
    }
}

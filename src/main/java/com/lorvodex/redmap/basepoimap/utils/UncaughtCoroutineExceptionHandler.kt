/*
 * Logs every uncaught coroutine exception handed to it by writing the exception message to the app
 * error log under the tag appGlobalScope.
 */
package com.lorvodex.redmap.basepoimap.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UncaughtCoroutineExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // When PatchProxy reports the call as handled, nothing is logged.
        if (PatchProxy.proxyVoid2Para(context, exception, this, UncaughtCoroutineExceptionHandler::class.java, 14512)) {
            return
        }
        // Only the message is passed, not the throwable, so no stack trace reaches the log.
        XHSLog.errorAppLog("appGlobalScope", exception.message)
    }

}

/*
 * A singleton XhsHttpTrackerInterceptor whose lines go to SkynetLogger.logInfoIfEnabled under its
 * own tag. It keeps the base prepareRequest, which returns the request unchanged.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.logger.SkynetLogger

object XhsTailTrackerInterceptor :
    XhsHttpTrackerInterceptor(object : XhsHttpTrackerInterceptor.Logger {
        override fun log(message: String) {
            if (PatchProxy.proxyVoid1Para(message, this, javaClass, 38317)) return
            SkynetLogger.logInfoIfEnabled("XhsTailLoggingInterceptor", message)
        }
    })

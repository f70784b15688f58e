/*
 * Logs each lifecycle event with the uniqueId and the request's string form. Errors go through the
 * error-log call, which also receives the throwable itself.
 */
package com.lorvodex.xhs.xysalvage.internal.listener

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.Request

class LogPlusInterceptorListener:InterceptorListener {

    override fun onStart(uniqueId:String, request:Request) {
        XHSLog.debugAppLog("AbsInterceptor", "$uniqueId onStart, $request")
    }

    override fun onEnd(uniqueId:String, request: Request) {
        XHSLog.debugAppLog("AbsInterceptor", "$uniqueId onEnd, $request")
    }

    override fun onError(uniqueId:String, e: Throwable, request: Request) {
        XHSLog.errorAppLogWithThrowable("AbsInterceptor", "$uniqueId onError: $e, $request", e)
    }
}

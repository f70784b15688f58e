/*
 * Writes one debug line per lifecycle event under the "AbsInterceptor" tag. Each line has only the
 * uniqueId plus, for errors, the exception text; unlike LogPlusInterceptorListener, the request is
 * left out.
 */
package com.lorvodex.xhs.xysalvage.internal.listener

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.Request

class LogInterceptorListener:InterceptorListener {

    override fun onStart(uniqueId:String, request:Request) {
        XHSLog.debugAppLog("AbsInterceptor", "$uniqueId onStart")
    }

    override fun onEnd(uniqueId:String, request: Request) {
        XHSLog.debugAppLog("AbsInterceptor", "$uniqueId onEnd")
    }

    override fun onError(uniqueId:String, e: Throwable, request: Request) {
        XHSLog.debugAppLog("AbsInterceptor", "$uniqueId onError : $e")
    }
}

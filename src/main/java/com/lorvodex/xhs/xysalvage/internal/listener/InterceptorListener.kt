/*
 * Callbacks for an interceptor run's start, end and error, each keyed by a uniqueId and given the
 * request.
 */
package com.lorvodex.xhs.xysalvage.internal.listener

import com.lorvodex.xhs.xysalvage.Request

interface InterceptorListener {

    fun onStart(uniqueId:String, request:Request)

    fun onError(uniqueId:String, e: Throwable, request: Request)

    fun onEnd(uniqueId:String, request: Request)
}

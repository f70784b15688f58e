/*
 * Wraps another OkHttp interceptor to trace how a request moves through the chain. Before
 * delegating, it pushes the wrapped class name onto the request's NetLogTrace events and logs the
 * forward path. After the delegate returns, it logs the reverse path and pops that name. A request
 * with no trace tag logs only the class name with an arrow.
 */
package com.lorvodex.skynet

import com.lorvodex.skynet.interceptors.NetLogTrace
import com.lorvodex.skynet.logger.SkynetLogger
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetLogTrackerInterceptor(private val target: Interceptor) : Interceptor {
    private val logTag = "NetLogTrackerInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val tracer = chain.request().tag(NetLogTrace::class.java)
        tracer?.events?.add(target::class.java.name)
        SkynetLogger.logInfoIfEnabled(logTag, "(${tracer?.traceId})${tracer?.getForwardPath() ?: "${target::class.java.name}->"}")

        return target.intercept(chain).also {
            SkynetLogger.logInfoIfEnabled(logTag, "(${tracer?.traceId})${tracer?.getReversePath() ?: "${target::class.java.name}<-"}")
            tracer?.events?.let {
                // lastIndexOf removes the newest entry. When the same interceptor class is wrapped
                // more than once, names are popped in reverse order of pushing.
                it.removeAt(it.lastIndexOf(target::class.java.name))
            }
        }
    }
}

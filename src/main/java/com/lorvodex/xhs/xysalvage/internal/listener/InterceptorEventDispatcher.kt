/*
 * Sends each interceptor lifecycle event to a fixed list of listeners, in list order. In debug
 * mode that is the statistics listener and then the detailed log listener; otherwise it is only
 * the log listener. XYSalvage.debug is read once, at construction.
 */
package com.lorvodex.xhs.xysalvage.internal.listener

import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.XYSalvage

class InterceptorEventDispatcher : InterceptorListener {

    /**
     * Null when not in debug mode. Otherwise it is the same instance that listeners holds.
     */
    val statisticsListener: StatisticsInterceptorListener? = if (XYSalvage.debug) StatisticsInterceptorListener() else null

    private val listeners: List<InterceptorListener?> =
        if (XYSalvage.debug) listOf(
            statisticsListener,
            LogPlusInterceptorListener()
        ) else listOf(LogPlusInterceptorListener())

    override fun onStart(uniqueId: String, request: Request) {
        // Null entries in the list are skipped.
        listeners.forEach {
            it?.onStart(uniqueId, request)
        }
    }

    override fun onError(uniqueId: String, e: Throwable, request: Request) {
        listeners.forEach {
            it?.onError(uniqueId, e, request)
        }
    }

    override fun onEnd(uniqueId: String, request: Request) {
        listeners.forEach {
            it?.onEnd(uniqueId, request)
        }
    }

}

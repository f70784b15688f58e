/*
 * Times interceptor runs by uniqueId. onStart records a start time in a map entry, and onEnd or
 * onError sets the end time and logs the elapsed milliseconds. An id that never had onStart logs
 * nothing.
 */
package com.lorvodex.xhs.xysalvage.internal.listener

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.Request

class StatisticsInterceptorListener:InterceptorListener {

    val statisticsMap = mutableMapOf<String, Statistics>()

    override fun onStart(uniqueId:String, request:Request) {
        // A repeated onStart for the same id replaces the earlier entry, which restarts the
        // timing.
        statisticsMap[uniqueId] = Statistics().apply {
            startTime = System.currentTimeMillis()
            this.uniqueId = uniqueId
        }
    }

    override fun onEnd(uniqueId:String, request: Request) {
        statisticsMap[uniqueId]?.let {
            it.endTime = System.currentTimeMillis()
        }

        statisticsMap[uniqueId]?.logEnd()

    }

    override fun onError(uniqueId:String, e: Throwable, request: Request) {
        statisticsMap[uniqueId]?.let {
            it.endTime = System.currentTimeMillis()
        }
        statisticsMap[uniqueId]?.logError()
    }

    class Statistics{
        var startTime:Long = 0
        var endTime:Long = 0
        var uniqueId:String = ""

        fun logEnd() {
            // The cost is end minus start; for example, start 1000 and end 1250 log "cost 250".
            XHSLog.debugAppLog("XYSalvage", "$uniqueId onEnd,cost ${endTime - startTime}")
        }

        fun logError(){
            XHSLog.debugAppLog("XYSalvage", "$uniqueId onError,cost ${endTime - startTime}")
        }

    }

    companion object
}

/*
 * Tracks how many begin calls each business has open and reports unbalanced begin and end calls.
 * Both methods are synchronized on the object, so the count map and flags change under one lock.
 * Reports are handed to a background executor instead of running under that lock.
 */
package com.lorvodex.net.nqev2.download

import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.reporter.entities.ReportData
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.robust.PatchProxy

object NQEDownloadAPICallerRecorder {

    /**
     * Open begin calls per business key; an absent key counts as zero.
     */
    private val businessCounts = mutableMapOf<String, Int>()
    /**
     * One-shot flags: each error kind is reported at most once for the object's lifetime, not once
     * per business.
     */
    private var appStreamingSet = false
    private var appStreamingClosed = false

    @Synchronized
    fun beginBusiness(business: String) {
        if (PatchProxy.proxyVoid1Para(business, this, NQEDownloadAPICallerRecorder::class.java, 44208)) return
        var c = businessCounts[business]
        if (c == null) {
            c = 0
            businessCounts[business] = 0
        }
        if (c < 0 && !appStreamingSet) {
            ConcurrentUtil.executeFunction {
                if (PatchProxy.proxyVoid0Para(this, NQEDownloadAPICallerRecorder::class.java, 44182)) return@executeFunction
                XYNetworkToolkit.reporter.report(ReportData("$business setAPPStreaming callError"))
            }
            appStreamingSet = true
        }
        businessCounts[business] = c + 1
    }

    @Synchronized
    fun endBusiness(business: String) {
        if (PatchProxy.proxyVoid1Para(business, this, NQEDownloadAPICallerRecorder::class.java, 44209)) return
        var c = businessCounts[business]
        // An end with no matching begin, meaning a missing key or a count of zero, leaves the
        // count unchanged and may trigger the one-time report.
        if (c != null && c > 0) {
            businessCounts[business] = c - 1
        } else if (!appStreamingClosed) {
            ConcurrentUtil.executeFunction {
                if (PatchProxy.proxyVoid0Para(this, NQEDownloadAPICallerRecorder::class.java, 44176)) return@executeFunction
                XYNetworkToolkit.reporter.report(ReportData("$business closeAPPStreaming callError"))
            }
            appStreamingClosed = true
        }
    }
}

/*
 * Implements the view performance hooks by writing debug app log lines with the id and tag;
 * nothing is measured or stored.
 */
package com.lorvodex.xhsreactnative.track

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.extension.IXYReactViewPerformance

object ReactViewPerformanceTrack : IXYReactViewPerformance {

    override fun markStart(id: String) {
        XHSLog.debugAppLog("ReactViewPerformanceTrack", "stopMonitor id: $id")
    }

    override fun recordMetric(id: String, tag: String) {
        XHSLog.debugAppLog("ReactViewPerformanceTrack", "startMonitor id: $id, tag: $tag")
    }

}

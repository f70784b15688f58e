/*
 * Contract for marking a view's timing start and recording string metrics.
 */
package com.lorvodex.xhsreactnative.extension

interface IXYReactViewPerformance {
    fun markStart(from: String)
    fun recordMetric(key: String, value: String)
}

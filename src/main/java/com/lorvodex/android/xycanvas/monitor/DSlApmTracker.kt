/*
 * Single-method contract to report an event with a rate and data map.
 */
package com.lorvodex.android.xycanvas.monitor

interface DSlApmTracker {
    fun track(event: String, rate: Float,  apmData: Map<String, Any>)
}

package com.lorvodex.android.xycanvas.monitor

interface ApmTinyTracker {
    /**
     * rate is a Float here, while DefaultLiteTracker takes a Double rate.
     */
    fun track(eventName: String, rate: Float,  dateMap: Map<String, Any>)
}

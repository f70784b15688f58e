package com.lorvodex.android.xycanvas.monitor

/**
 * rate is the fraction of events to keep; 1.0 reports every event.
 */
interface DslLiteTracker {
    /**
     * @param eventName 事件名
     * @param rate 采样率(比如0.01代表1%采样，1.0为全量上报)
     * @param dataMap 数据
     */
    fun track(eventName: String, rate: Double, dataMap: Map<String, Any>)
}

/*
 * Forwards DSL metric events to TrackerApm. It logs the event with its data as JSON, copies each
 * map entry into a TrackerEventDetail builder together with the sample rate, and hands the builder
 * to trackNativeEvent.
 */
package com.qualenex.lib_dsl.spi

import com.google.gson.Gson
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.xycanvas.monitor.DslLiteTracker
import com.lorvodex.xhs.log.XHSLog

/**
 * @Description: 点点 App 的 DSL 轻量级指标上报器，对接 TrackerApm
 */
class DianDianDslLiteTracker : DslLiteTracker {

    override fun track(eventName: String, rate: Double, dataMap: Map<String, Any>) {
        // 1. 输出调试日志
        try {
            XHSLog.r(TAG, "eventName=${eventName}, rate=${rate}, dataMap=${Gson().toJson(dataMap)}")
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // 2. 构造 TrackerEventDetail
        val eventBuilder = TrackerEventDetail.Builder.newBuilder().eventName(eventName).sampleRate(rate)

        // Values of other types, such as Boolean or Short, match no branch and are left out of the
        // event without any log.
        for ((key, value) in dataMap) {
            when (value) {
                is Int -> eventBuilder.putInt(key, value)
                is Long -> eventBuilder.putLong(key, value)
                is String -> eventBuilder.putString(key, value)
                is Float -> eventBuilder.putFloat(key, value)
                is Double -> eventBuilder.putDouble(key, value)
                is List<*>, is Map<*, *> -> {
                    // 如果是集合或对象，尝试序列化为 JSON 字符串
                    try {
                        // Lists and maps become JSON strings, so listOf(1, 2) is stored as
                        // "[1,2]". A failed serialization drops only that key.
                        val str = Gson().toJson(value)
                        eventBuilder.putString(key, str)
                    } catch (t: Throwable) {
                        XHSLog.j(TAG, "track serialize fail key=$key", t)
                    }
                }
            }
        }

        TrackerApm.getInstance().trackNativeEvent(eventBuilder)
    }

    companion object {
        private const val TAG = "dian-DslLiteTracker"
    }
}

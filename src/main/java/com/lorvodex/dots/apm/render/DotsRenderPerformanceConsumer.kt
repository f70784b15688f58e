/*
 * Turns each render snapshot into a tracker event named dots_render_performance at full sample
 * rate, copying every metric from the field mapper with a type-matched put, then writes debug log
 * lines. Logging sits in a finally block, so it runs even when markNewDotsSdk throws, and that
 * exception still reaches the caller.
 */
package com.lorvodex.dots.apm.render

import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.dots.apm.markNewDotsSdk
import com.lorvodex.dots.util.dotsLogger

object DotsRenderPerformanceConsumer : DotsRenderSnapshotConsumer {

    override fun onSnapshot(snapshot: DotsRenderSnapshot) {
        val fields = DotsRenderPerformanceFieldMapper.buildMetrics(snapshot)
        val trackParams = TrackerEventDetail.Builder.newBuilder()
            .eventName(EVENT_NAME)
            .sampleRate(1.0)
        fields.forEach { (key, value) ->
            addField(trackParams, key, value)
        }

        try {
            trackParams.markNewDotsSdk()
        } finally {
            logSnapshot(fields, snapshot)
        }
    }


    /**
     * Catches Throwable so that a failing log call never replaces an exception already propagating
     * out of onSnapshot's try block.
     */
    private fun logSnapshot(fields: Map<String, Any>, snapshot: DotsRenderSnapshot) {
        try {
            dotsLogger.i("DotsRenderDebug", "final_snapshot=${fields.toJsonObject()}")
            val request = snapshot.request
            val frame = snapshot.frameSummary
            // measurable is logged as 1 or 0 rather than as true or false.
            dotsLogger.i(
                "DotsRenderDebug",
                "hard_stall_result=request_id=${request.requestId}, has_hard_stall=${frame.hardStallCount}, duration_ms=${frame.hardStallDurationMs}, measurable=${if (frame.stallMeasurable) 1 else 0}"
            )
        } catch (t: Throwable) {
            dotsLogger.e("DotsRenderDebug", "logSnapshot failed, ignore render metrics log", t)
        }
    }

    private fun addField(builder: TrackerEventDetail.Builder, key: String, value: Any) {
        // Values without a matching put, such as a Boolean, fall back to their toString text.
        when (value) {
            is String -> builder.putString(key, value)
            is Int -> builder.putInt(key, value)
            is Long -> builder.putLong(key, value)
            is Float -> builder.putFloat(key, value)
            is Double -> builder.putDouble(key, value)
            else -> builder.putString(key, value.toString())
        }
    }

    private const val EVENT_NAME = "dots_render_performance"
}

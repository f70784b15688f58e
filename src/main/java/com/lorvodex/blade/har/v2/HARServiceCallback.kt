/*
 * Listener for session start and end, session summaries, and each raw inference result with its
 * metrics.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.har.data.HARMetrics
import com.lorvodex.blade.har.data.HARResult

interface HARServiceCallback {
    fun onSessionStarted(sessionId: String)
    fun onSessionEnded(sessionId: String)
    fun onSessionSummary(summary: SessionSummary)
    fun onRawInferenceResult(result: HARResult, metrics: HARMetrics)
}

/*
 * Records a failed dislike report as an APM event tagged with the session id and extra params,
 * plus the request id and the throwable's message, or empty when absent.
 */
package com.lorvodex.dots.network

class ReportDislikeErrorHandler(
    private val requestId: Long,
    private val sessionId: String,
    private val extraParams: Map<String, Any?>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/v1/content/dislike/report", requestId, success = false, errorMessage = throwable.message ?: "", sessionId = sessionId, map = extraParams as Map<String, Any>)
    }
}

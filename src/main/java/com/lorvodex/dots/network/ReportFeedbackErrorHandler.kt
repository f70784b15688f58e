/*
 * Records a failed feedback report as an APM event; the session id and target message id are read
 * from the stored request when the failure arrives, alongside the request id and extra params.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.feedback.DotsFeedbackReportRequest

class ReportFeedbackErrorHandler(
    private val requestId: Long,
    private val request: DotsFeedbackReportRequest,
    private val extraParams: Map<String, Any?>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/feedback/report", requestId, success = false, errorMessage = throwable.message ?: "", sessionId = request.sessionId, targetId = request.targetMsgId, map = extraParams as Map<String, Any>)
    }
}

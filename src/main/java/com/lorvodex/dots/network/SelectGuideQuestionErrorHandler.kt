/*
 * Records a failed guide-question selection as an APM event, tagged with the session id and target
 * message id given at construction, plus the request id and error message.
 */
package com.lorvodex.dots.network

class SelectGuideQuestionErrorHandler(
    private val requestId: Long,
    private val sessionId: String,
    private val targetMsgId: String
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/agentspark/dot/question/select", requestId, success = false, errorMessage = throwable.message ?: "", sessionId = sessionId, targetId = targetMsgId)
    }
}

/*
 * Reports a successful recommend-question request, leaving the response unused and sending the
 * same fields as GetRecommendQuestionFailure without an error message.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse
import com.lorvodex.robust.PatchProxy

/**
 * 获取推荐问题接口成功回调
 */
class GetRecommendQuestionSuccess(
    val requestId: Long,
    val dotSessionId: String?,
    val channel: String?,
    val source: String?,
    val cb: String?
) : Function1<DotsRecommendQuestionResponse, Unit> {
    override fun invoke(response: DotsRecommendQuestionResponse) {
        if (PatchProxy.proxyVoid1Para(response, this, GetRecommendQuestionSuccess::class.java, 20803)) {
            return
        }
        // For example, channel = null and source = "feed" give sessionId = "" and targetId =
        // "feed".
        DotsApiService.trackApmEvent("/api/sns/v11/dqa/guide/words", requestId, success = true, requestId = dotSessionId ?: "", sessionId = channel ?: "", targetId = source ?: "", detail = cb ?: "")
    }
}

/*
 * Reports a failed recommend-question request by packing four optional strings into the tracker's
 * string fields.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取推荐问题接口失败回调
 */
class GetRecommendQuestionFailure(
    val requestId: Long,
    val dotSessionId: String?,
    val channel: String?,
    val source: String?,
    val cb: String?
) : Function1<Throwable, Unit> {
    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetRecommendQuestionFailure::class.java, 20825)) {
            return
        }
        // The Long requestId is passed by position, while dotSessionId fills the named string
        // requestId, and channel, source and cb go to sessionId, targetId and detail, with nulls
        // sent as "".
        DotsApiService.trackApmEvent("/api/sns/v11/dqa/guide/words", requestId, success = false, requestId = dotSessionId ?: "", sessionId = channel ?: "", targetId = source ?: "", detail = cb ?: "", errorMessage = ex.message ?: "")
    }
}

/*
 * Reports a successful simple-question detail request, taking a DotsHistoryResponse, the same
 * response type as the history-messages callback, but never reading it.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.robust.PatchProxy

/**
 * 获取简单问题详情成功回调，上报请求结果
 *
 * address: /api/sns/search/v1/dqa/onebox/detail
 */
public class GetSimpleQuestionDetailSuccess(
    val requestId: Long,
    val boxDqaId: String?,
    val sourceDqa: String?,
    val channelName: String?,
    val params: Map<String, Any>?
) : Function1<DotsHistoryResponse, Unit> {

    override fun invoke(response: DotsHistoryResponse) {
        if (PatchProxy.proxyVoid1Para(response, this, GetSimpleQuestionDetailSuccess::class.java, 21028)) {
            return
        }
        // Mirrors the fields of GetSimpleQuestionDetailFailure without errorMessage, so boxDqaId =
        // null and channelName = "c" give sessionId = "" and detail = "c".
        DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/onebox/detail", requestId, success = true, sessionId = boxDqaId.orEmpty(), targetId = sourceDqa ?: "", detail = channelName.orEmpty(), map = params)
    }
}

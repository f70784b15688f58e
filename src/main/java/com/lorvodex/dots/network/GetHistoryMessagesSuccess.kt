/*
 * Reports a successful history-messages request to DotsApiService.trackApmEvent, using only the
 * constructor values and never reading the response body.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.robust.PatchProxy

/**
 * 获取历史消息成功回调，上报请求结果
 *
 * address: /api/sns/agentspark/diandian/messages/history
 */
public class GetHistoryMessagesSuccess(
    val requestId: Long,
    val dotSessionId: String?,
    val params: Map<String, Any>?
) : Function1<DotsHistoryResponse, Unit> {

    override fun invoke(response: DotsHistoryResponse) {
        if (PatchProxy.proxyVoid1Para(response, this, GetHistoryMessagesSuccess::class.java, 20695)) {
            return
        }
        // Uses the same endpoint string and fields as GetHistoryMessagesFailure except the error
        // message, so the two events can be matched when both are built with the same values.
        DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/messages/history", requestId, success = true, sessionId = dotSessionId ?: "", map = params)
    }
}

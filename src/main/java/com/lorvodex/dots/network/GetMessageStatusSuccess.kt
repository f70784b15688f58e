/*
 * Reports a successful message-status request with the same field mapping as
 * GetMessageStatusFailure but no error message, and does not inspect the response.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsMessageStatusResponse
import com.lorvodex.robust.PatchProxy

/**
 * 获取消息状态成功回调，上报请求结果
 *
 * address: /api/sns/agentspark/dot/message/status
 */
public class GetMessageStatusSuccess(
    val requestId: Long,
    val traceId: String?,
    val dotSessionId: String?,
    val params: Map<String, Any>?
) : Function1<DotsMessageStatusResponse, Unit> {

    override fun invoke(response: DotsMessageStatusResponse) {
        if (PatchProxy.proxyVoid1Para(response, this, GetMessageStatusSuccess::class.java, 20772)) {
            return
        }
        // For example, traceId = null and dotSessionId = "s1" give sessionId = "" and targetId =
        // "s1".
        DotsApiService.trackApmEvent("/api/sns/agentspark/dot/message/status", requestId, success = true, sessionId = traceId ?: "", targetId = dotSessionId ?: "", map = params)
    }
}

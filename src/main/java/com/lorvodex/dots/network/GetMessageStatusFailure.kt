/*
 * Reports a failed message-status request, forwarding traceId and dotSessionId under other field
 * names.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取消息状态失败回调，上报请求结果和错误信息
 */
public class GetMessageStatusFailure(
    val requestId: Long,
    val traceId: String?,
    val dotSessionId: String?,
    val params: Map<String, Any>?
) : Function1<Throwable, Unit> {

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetMessageStatusFailure::class.java, 20802)) {
            return
        }
        // traceId goes into the sessionId slot and dotSessionId into targetId, and each null
        // becomes an empty string.
        DotsApiService.trackApmEvent("/api/sns/agentspark/dot/message/status", requestId, success = false, sessionId = traceId ?: "", targetId = dotSessionId ?: "", errorMessage = ex.message ?: "", map = params)
    }
}

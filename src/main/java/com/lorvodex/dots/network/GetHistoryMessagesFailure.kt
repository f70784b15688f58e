/*
 * Reports a failed history-messages request to DotsApiService.trackApmEvent, tagged with the
 * request id, the session id, the parameters and the exception's message.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取历史消息失败回调，上报请求结果和错误信息
 */
public class GetHistoryMessagesFailure(
    val requestId: Long,
    val dotSessionId: String?,
    val params: Map<String, Any>?
) : Function1<Throwable, Unit> {

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetHistoryMessagesFailure::class.java, 20707)) {
            return
        }
        // A null session id and a null exception message are sent as empty strings, while params
        // may be null.
        DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/messages/history", requestId, success = false, sessionId = dotSessionId ?: "", errorMessage = ex.message ?: "", map = params)
    }
}

/*
 * Reports a failed share-detail message-list request with only the request id and the exception
 * message.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取分享详情消息列表失败回调，上报请求结果和错误信息
 */
public class GetShareDetailMessageListFailure(
    val requestId: Long
) : Function1<Throwable, Unit> {

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetShareDetailMessageListFailure::class.java, 20960)) {
            return
        }
        // A Throwable with no message is recorded with an empty error string.
        DotsApiService.trackApmEvent("/api/sns/agentspark/dot/messages/list", requestId, success = false, errorMessage = ex.message ?: "")
    }
}

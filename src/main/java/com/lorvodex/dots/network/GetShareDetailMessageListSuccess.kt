/*
 * Reports a successful share-detail message-list request using only the request id from the
 * constructor.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsShareDetailMessageList
import com.lorvodex.robust.PatchProxy

/**
 * 获取分享详情消息列表成功回调，上报请求结果
 *
 * address: /api/sns/agentspark/dot/messages/list
 */
public class GetShareDetailMessageListSuccess(
    val requestId: Long
) : Function1<DotsShareDetailMessageList, Unit> {

    /**
     * The DotsShareDetailMessageList argument is only handed to PatchProxy, and nothing from it
     * reaches the tracked event.
     */
    override fun invoke(response: DotsShareDetailMessageList) {
        if (PatchProxy.proxyVoid1Para(response, this, GetShareDetailMessageListSuccess::class.java, 20908)) {
            return
        }
        DotsApiService.trackApmEvent("/api/sns/agentspark/dot/messages/list", requestId, success = true)
    }
}

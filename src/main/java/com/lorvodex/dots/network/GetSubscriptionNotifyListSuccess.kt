/*
 * Reports a successful subscription notify-list request, sending only requestId and params and
 * never the DotsSubscriptionResponse contents.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import com.lorvodex.robust.PatchProxy

/**
 * 获取订阅通知列表成功回调，上报请求结果
 */
public class GetSubscriptionNotifyListSuccess(
    val requestId: Long,
    val params: Map<String, Any>?
) : Function1<DotsSubscriptionResponse, Unit> {

    /**
     * Returns early without tracking anything when PatchProxy reports that it handled the call.
     */
    override fun invoke(response: DotsSubscriptionResponse) {
        if (PatchProxy.proxyVoid1Para(response, this, GetSubscriptionNotifyListSuccess::class.java, 21108)) {
            return
        }
        DotsApiService.trackApmEvent("/api/sns/v1/interaction/subscription/notify/list", requestId, success = true, map = params)
    }
}

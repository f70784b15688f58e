/*
 * Reports a failed subscription notify-list request with the request id, the exception message and
 * an optional parameter map.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取订阅通知列表失败回调，上报请求结果和错误信息
 */
public class GetSubscriptionNotifyListFailure(
    val requestId: Long,
    val params: Map<String, Any>?
) : Function1<Throwable, Unit> {

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetSubscriptionNotifyListFailure::class.java, 21142)) {
            return
        }
        // params may be null and is passed on as given, while a null exception message becomes "".
        DotsApiService.trackApmEvent("/api/sns/v1/interaction/subscription/notify/list", requestId, success = false, errorMessage = ex.message ?: "", map = params)
    }
}

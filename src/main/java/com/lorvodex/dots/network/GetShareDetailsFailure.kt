/*
 * Reports a failed share-details request, and callers set requestId on the instance before
 * invoking it.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取分享详情失败回调，上报请求结果和错误信息
 */
public class GetShareDetailsFailure : Function1<Throwable, Unit> {

    /**
     * Stays 0 if it is never assigned, and that 0 is what gets tracked.
     */
    public var requestId: Long = 0

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetShareDetailsFailure::class.java, 21026)) {
            return
        }
        DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/share/details", this.requestId, success = false, errorMessage = ex.message ?: "")
    }
}

/*
 * Reports a failed long-press data request, with requestId held in a mutable field rather than
 * passed to a constructor.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取长按数据失败回调，上报请求结果和错误信息
 */
public class GetLongPressDataFailure : Function1<Throwable, Unit> {

    /**
     * Defaults to 0, so it must be assigned before invoke runs or the event carries 0.
     */
    public var requestId: Long = 0

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetLongPressDataFailure::class.java, 20745)) {
            return
        }
        DotsApiService.trackApmEvent("/api/sns/v1/search/queryrec/wyw/longpress", this.requestId, success = false, errorMessage = ex.message ?: "")
    }
}

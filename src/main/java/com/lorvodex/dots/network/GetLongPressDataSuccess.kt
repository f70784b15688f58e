/*
 * Reports a successful long-press data request and ignores the response contents.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.recommend.DotsLongPressData
import com.lorvodex.robust.PatchProxy

/**
 * 获取长按数据成功回调，上报请求结果
 */
public class GetLongPressDataSuccess : Function1<DotsLongPressData, Unit> {

    /**
     * Must be set before invoke, because an unset field sends requestId 0 with the tracked event.
     */
    public var requestId: Long = 0

    override fun invoke(response: DotsLongPressData) {
        // When PatchProxy says it handled the call, the method returns without tracking anything.
        if (PatchProxy.proxyVoid1Para(response, this, GetLongPressDataSuccess::class.java, 20741)) {
            return
        }
        DotsApiService.trackApmEvent("/api/sns/v1/search/queryrec/wyw/longpress", this.requestId, success = true)
    }
}

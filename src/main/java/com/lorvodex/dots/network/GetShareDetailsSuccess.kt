/*
 * Reports a successful share-details request and ignores the DotsShareDetail contents.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsShareDetail
import com.lorvodex.robust.PatchProxy

/**
 * 获取分享详情成功回调，上报请求结果
 */
public class GetShareDetailsSuccess : Function1<DotsShareDetail, Unit> {

    /**
     * Read at invoke time, so a value assigned after construction but before the response arrives
     * is the one reported.
     */
    public var requestId: Long = 0

    override fun invoke(response: DotsShareDetail) {
        if (PatchProxy.proxyVoid1Para(response, this, GetShareDetailsSuccess::class.java, 21015)) {
            return
        }
        DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/share/details", this.requestId, success = true)
    }
}

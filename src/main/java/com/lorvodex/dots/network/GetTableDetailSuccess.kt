/*
 * Reports a successful table-detail request, tracking only requestId with success = true.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.offline.DotsTableInfo
import com.lorvodex.robust.PatchProxy

/**
 * 获取表格详情成功回调，上报请求结果
 */
public class GetTableDetailSuccess : Function1<DotsTableInfo, Unit> {

    /**
     * Assign it before invoke, otherwise the event is tagged with 0.
     */
    public var requestId: Long = 0

    override fun invoke(response: DotsTableInfo) {
        if (PatchProxy.proxyVoid1Para(response, this, GetTableDetailSuccess::class.java, 21149)) {
            return
        }
        DotsApiService.trackApmEvent("/api/search/v11/gaokao/filter/switch", this.requestId, success = true)
    }
}

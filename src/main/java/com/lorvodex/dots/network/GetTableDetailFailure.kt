/*
 * Reports a failed table-detail request, with requestId kept in a settable field that defaults to
 * 0.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取表格详情失败回调，上报请求结果和错误信息
 */
public class GetTableDetailFailure : Function1<Throwable, Unit> {

    public var requestId: Long = 0

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetTableDetailFailure::class.java, 21214)) {
            return
        }
        // Besides the id, the only detail sent is the exception message, or "" when it is null.
        DotsApiService.trackApmEvent("/api/search/v11/gaokao/filter/switch", this.requestId, success = false, errorMessage = ex.message ?: "")
    }
}

/*
 * Reports a failed simple-question detail request with the box, source and channel ids plus the
 * request parameters.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

/**
 * 获取简单问题详情失败回调，上报请求结果和错误信息
 */
public class GetSimpleQuestionDetailFailure(
    val requestId: Long,
    val boxDqaId: String?,
    val sourceDqa: String?,
    val channelName: String?,
    val params: Map<String, Any>?
) : Function1<Throwable, Unit> {

    override fun invoke(ex: Throwable) {
        if (PatchProxy.proxyVoid1Para(ex, this, GetSimpleQuestionDetailFailure::class.java, 21048)) {
            return
        }
        // boxDqaId goes into sessionId, sourceDqa into targetId and channelName into detail, and
        // both orEmpty and the elvis operator turn null into "".
        DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/onebox/detail", requestId, success = false, sessionId = boxDqaId.orEmpty(), targetId = sourceDqa ?: "", detail = channelName.orEmpty(), errorMessage = ex.message ?: "", map = params)
    }
}

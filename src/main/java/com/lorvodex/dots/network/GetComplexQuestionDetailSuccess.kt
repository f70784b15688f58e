/*
 * Success callback for the complex-question detail request. It reports the same identifying fields
 * as the failure callback, without an error message.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.robust.PatchProxy

class GetComplexQuestionDetailSuccess(
    val userId: Long,
    val id: String?,
    val source: String?,
    val params: Map<String, Any>?
) : (DotsHistoryResponse) -> Unit {
  override fun invoke(response: DotsHistoryResponse) {
    if (PatchProxy.proxyVoid1Para(response, this, GetComplexQuestionDetailSuccess::class.java, 20576)) {
      return
    }
    // With id = null and source = "x", the report gets sessionId "", targetId "x" and detail "x".
    DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/complex/detail", userId, success = true, sessionId = id.orEmpty(), targetId = source.orEmpty(), detail = source.orEmpty(), map = params)
  }
}

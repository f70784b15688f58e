/*
 * Failure callback for the complex-question detail request, reporting that endpoint as
 * unsuccessful along with the error message.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class GetComplexQuestionDetailError(
    val userId: Long,
    val id: String?,
    val source: String?,
    val params: Map<String, Any>?
) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, GetComplexQuestionDetailError::class.java, 20608)) {
      return
    }
    // orEmpty turns a nullable id and source into empty strings. id becomes the sessionId, and
    // source fills both targetId and detail.
    DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/complex/detail", userId, success = false, sessionId = id.orEmpty(), targetId = source.orEmpty(), detail = source.orEmpty(), errorMessage = e.message ?: "", map = params)
  }
}

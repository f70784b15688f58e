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
    // Mirrors the success report: source fills community and from, id may be null, isSuccess is
    // false.
    DotsApiService.instance.request(
      "/api/sns/search/v1/dqa/complex/detail",
      userId,
      isSuccess = false,
      chatId = id,
      community = source,
      from = source,
      message = e.message ?: "",
      params = params
    )
  }
}

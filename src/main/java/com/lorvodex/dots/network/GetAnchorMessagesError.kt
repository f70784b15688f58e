/*
 * Failure callback for the anchor-messages request. It reports the endpoint as unsuccessful with
 * the cursor as the sessionId (empty when null), the throwable's message and params.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class GetAnchorMessagesError(
    val userId: Long,
    val cursor: String?,
    val params: Map<String, Any>?
) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, GetAnchorMessagesError::class.java, 20572)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/messages/anchor", userId, success = false, sessionId = cursor ?: "", errorMessage = e.message ?: "", map = params)
  }
}

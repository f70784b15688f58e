/*
 * Failure callback for deleting messages. It takes the session id from the original request and
 * reports the endpoint as unsuccessful with the throwable's message and the optional params map.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesRequest
import com.lorvodex.robust.PatchProxy

class DeleteMessagesError(
    val userId: Long,
    val request: DotsDeleteMessagesRequest,
    val params: Map<String, Any>?
) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, DeleteMessagesError::class.java, 20568)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/messages/delete", userId, success = false, sessionId = request.sessionId, errorMessage = e.message ?: "", map = params)
  }
}

/*
 * Success callback for deleting messages. invoke forwards to onSuccess, which reports the endpoint
 * as successful.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesRequest
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import com.lorvodex.robust.PatchProxy

class DeleteMessagesSuccess(
    val userId: Long,
    val request: DotsDeleteMessagesRequest,
    val params: Map<String, Any>?
) : (DotsDeleteMessagesResponse) -> Unit {
  fun onSuccess(response: DotsDeleteMessagesResponse) {
    if (PatchProxy.proxyVoid1Para(response, this, DeleteMessagesSuccess::class.java, 20542)) {
      return
    }
    // sessionId comes from the request kept at construction, not from the response, so the report
    // names the session that was asked for; params may be null.
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/messages/delete", userId, success = true, sessionId = request.sessionId, map = params)
  }

  override fun invoke(response: DotsDeleteMessagesResponse) = onSuccess(response)
}

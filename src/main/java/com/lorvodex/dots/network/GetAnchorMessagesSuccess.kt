/*
 * Success callback for the anchor-messages request. Here invoke does the reporting itself, with no
 * separate onSuccess method.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.robust.PatchProxy

class GetAnchorMessagesSuccess(
    val userId: Long,
    val cursor: String?,
    val params: Map<String, Any>?
) : (DotsHistoryResponse) -> Unit {
  override fun invoke(response: DotsHistoryResponse) {
    if (PatchProxy.proxyVoid1Para(response, this, GetAnchorMessagesSuccess::class.java, 20570)) {
      return
    }
    // A null cursor is sent as an empty sessionId, and the history response is not read.
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/messages/anchor", userId, success = true, sessionId = cursor ?: "", map = params)
  }
}

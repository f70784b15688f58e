/*
 * Failure callback for the conversation-detail request.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class GetConversationDetailError : (Throwable) -> Unit {
  /**
   * The caller sets userId and chatId after construction. A chatId left null is reported as an
   * empty sessionId, and userId defaults to 0.
   */
  var userId: Long = 0
  var chatId: String? = null
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, GetConversationDetailError::class.java, 20638)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/v11/dqa/history/detail", userId, success = false, sessionId = chatId.orEmpty(), errorMessage = e.message ?: "")
  }
}

/*
 * Failure callback for deleting a chat. It reports the delete endpoint as unsuccessful, passing
 * chatId as the sessionId and the throwable's message, or an empty string when the message is
 * null.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class DeleteChatIntentError(val userId: Long, val chatId: String) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, DeleteChatIntentError::class.java, 20539)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/chat/delete", userId, success = false, sessionId = chatId, errorMessage = e.message ?: "")
  }
}

/*
 * Success callback for deleting a chat, reporting the delete endpoint as successful for userId
 * with chatId as the sessionId.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.robust.PatchProxy

class DeleteChatIntentSuccess(val userId: Long, val chatId: String) : (DotsChatDeleteResponse) -> Unit {
  fun onSuccess(response: DotsChatDeleteResponse) {
    // A true result from PatchProxy.proxyVoid1Para ends the call before anything is reported.
    if (PatchProxy.proxyVoid1Para(response, this, DeleteChatIntentSuccess::class.java, 20520)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/chat/delete", userId, success = true, sessionId = chatId)
  }

  override fun invoke(response: DotsChatDeleteResponse) = onSuccess(response)
}

/*
 * Success callback for the conversation-detail request. invoke forwards the detail to onSuccess,
 * which reports the endpoint as successful.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.history.DotsConversationDetail
import com.lorvodex.robust.PatchProxy

class GetConversationDetailSuccess : (DotsConversationDetail) -> Unit {
  /**
   * The caller fills these in before the callback fires; a null chatId becomes an empty sessionId
   * and an unset userId stays 0.
   */
  var userId: Long = 0
  var chatId: String? = null
  fun onSuccess(detail: DotsConversationDetail) {
    if (PatchProxy.proxyVoid1Para(detail, this, GetConversationDetailSuccess::class.java, 20609)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/v11/dqa/history/detail", userId, success = true, sessionId = chatId.orEmpty())
  }

  override fun invoke(detail: DotsConversationDetail) = onSuccess(detail)
}

/*
 * Failure callback for fetching the feedback-reason config. It reports that endpoint as
 * unsuccessful for userId with the throwable's message, which is empty when the message is null.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class GetFeedbackReasonConfigError(val userId: Long) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, GetFeedbackReasonConfigError::class.java, 20668)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/feedback/get_reason_config", userId, success = false, errorMessage = e.message ?: "")
  }
}

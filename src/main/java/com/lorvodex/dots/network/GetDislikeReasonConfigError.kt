/*
 * Failure callback for fetching the dislike-reason config. It reports that endpoint as
 * unsuccessful for userId with the throwable's message, or an empty string if the message is null.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class GetDislikeReasonConfigError(val userId: Long) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, GetDislikeReasonConfigError::class.java, 20656)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/v1/content/dislike/get_reason_config", userId, success = false, errorMessage = e.message ?: "")
  }
}

/*
 * Failure callback for the guide-words request, reporting that endpoint as unsuccessful for userId
 * with the throwable's message or an empty string.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class GetGuideWordsV2Error(val userId: Long) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, GetGuideWordsV2Error::class.java, 20685)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/guide/words", userId, success = false, errorMessage = e.message ?: "")
  }
}

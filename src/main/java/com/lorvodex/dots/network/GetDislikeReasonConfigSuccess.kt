/*
 * Success callback for the dislike-reason config request. invoke forwards to onSuccess, which
 * reports the endpoint as successful for userId.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.feedback.DotsDislikeReasonConfigResponse
import com.lorvodex.robust.PatchProxy

class GetDislikeReasonConfigSuccess(val userId: Long) : (DotsDislikeReasonConfigResponse) -> Unit {
  fun onSuccess(response: DotsDislikeReasonConfigResponse) {
    // When PatchProxy.proxyVoid1Para returns true, the method returns at once and nothing is
    // reported; the response is not otherwise read.
    if (PatchProxy.proxyVoid1Para(response, this, GetDislikeReasonConfigSuccess::class.java, 20641)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/v1/content/dislike/get_reason_config", userId, success = true)
  }

  override fun invoke(response: DotsDislikeReasonConfigResponse) = onSuccess(response)
}

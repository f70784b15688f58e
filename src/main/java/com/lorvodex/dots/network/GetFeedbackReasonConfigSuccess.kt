/*
 * Success callback for the feedback-reason config request. invoke delegates to onSuccess, which
 * reports the endpoint as successful for userId.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.feedback.DotsFeedbackReasonConfigResponse
import com.lorvodex.robust.PatchProxy

class GetFeedbackReasonConfigSuccess(val userId: Long) : (DotsFeedbackReasonConfigResponse) -> Unit {
  fun onSuccess(response: DotsFeedbackReasonConfigResponse) {
    // A true result here skips the report, and the response content is not used.
    if (PatchProxy.proxyVoid1Para(response, this, GetFeedbackReasonConfigSuccess::class.java, 20660)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/feedback/get_reason_config", userId, success = true)
  }

  override fun invoke(response: DotsFeedbackReasonConfigResponse) = onSuccess(response)
}

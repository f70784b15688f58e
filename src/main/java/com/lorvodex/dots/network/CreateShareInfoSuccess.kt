/*
 * Success callback for the share-info request. invoke forwards to onSuccess, which reports the
 * share endpoint as successful for userId. The response is not read beyond the PatchProxy check.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsCreateShareInfoResponse
import com.lorvodex.robust.PatchProxy

class CreateShareInfoSuccess(val userId: Long) : (DotsCreateShareInfoResponse) -> Unit {
  fun onSuccess(response: DotsCreateShareInfoResponse) {
    if (PatchProxy.proxyVoid1Para(response, this, CreateShareInfoSuccess::class.java, 20495)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/dot/messages/share", userId, success = true)
  }

  override fun invoke(response: DotsCreateShareInfoResponse) = onSuccess(response)
}

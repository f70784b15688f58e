/*
 * Success callback for the guide-words request. invoke reports the endpoint as successful for
 * userId directly, without an onSuccess step, and does not read the response.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response
import com.lorvodex.robust.PatchProxy

class GetGuideWordsV2Success(val userId: Long) : (DotsGuideWordsV2Response) -> Unit {
  override fun invoke(response: DotsGuideWordsV2Response) {
    if (PatchProxy.proxyVoid1Para(response, this, GetGuideWordsV2Success::class.java, 20673)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/guide/words", userId, success = true)
  }
}

/*
 * Success callback for short-link creation. invoke delegates to onSuccess, which reports the
 * endpoint as successful with userId and params. The link itself is not read.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsShortLink
import com.lorvodex.robust.PatchProxy

class CreateShortLinkSuccess : (DotsShortLink) -> Unit {
  /**
   * Assigned after construction; if left unset, userId stays 0 and params stays null in the
   * report.
   */
  var userId: Long = 0
  var params: Map<String, Any>? = null
  fun onSuccess(link: DotsShortLink) {
    if (PatchProxy.proxyVoid1Para(link, this, CreateShortLinkSuccess::class.java, 20515)) {
      return
    }
    DotsApiService.trackApmEvent("/api/growth/schubert/protected/create", userId, success = true, map = params)
  }

  override fun invoke(link: DotsShortLink) = onSuccess(link)
}

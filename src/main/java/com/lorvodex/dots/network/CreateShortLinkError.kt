/*
 * Failure callback for short-link creation, reporting that endpoint as unsuccessful with the
 * throwable's message and the optional params map.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class CreateShortLinkError : (Throwable) -> Unit {
  /**
   * These fields start as 0 and null, so assign them before invoke or the report carries those
   * defaults.
   */
  var userId: Long = 0
  var params: Map<String, Any>? = null
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, CreateShortLinkError::class.java, 20516)) {
      return
    }
    DotsApiService.trackApmEvent("/api/growth/schubert/protected/create", userId, success = false, errorMessage = e.message ?: "", map = params)
  }
}

/*
 * Failure callback for the share-info request: it passes the share endpoint, userId, success =
 * false and the throwable's message (empty when null) to DotsApiService.trackApmEvent.
 */
package com.lorvodex.dots.network

import com.lorvodex.robust.PatchProxy

class CreateShareInfoError(val userId: Long) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    if (PatchProxy.proxyVoid1Para(e, this, CreateShareInfoError::class.java, 20514)) {
      return
    }
    DotsApiService.trackApmEvent("/api/sns/agentspark/dot/messages/share", userId, success = false, errorMessage = e.message ?: "")
  }
}

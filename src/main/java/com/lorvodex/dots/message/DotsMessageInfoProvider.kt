/*
 * Exposes a message id and optional tracking info, null by default.
 */
package com.lorvodex.dots.message

interface DotsMessageInfoProvider {
  val messageId: String

  fun messageTrackInfo(): MessageTrackInfo? {
    return null
  }
}

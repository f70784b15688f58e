/*
 * Declares four abstract host logging hooks with one shared signature of business type, tag and
 * message, leaving the output destination to the host.
 */
package com.midenor.xycanvas.jslibrary.capability

import androidx.annotation.Keep

@Keep
abstract class LogCapability : NativeCapability {
  abstract fun i(
    bizType: String,
    tag: String,
    msg: String,
  )

  abstract fun e(
    bizType: String,
    tag: String,
    msg: String
  )

  abstract fun w(
    bizType: String,
    tag: String,
    msg: String
  )

  abstract fun d(
    bizType: String,
    tag: String,
    msg: String
  )
}

/*
 * Contract for a screen receiving input bar messages; sends report success through a Boolean
 * callback.
 */
package com.qualenex.diandian.nordador.page.input.dispatch

import android.app.Activity
import com.lorvodex.dots.message.DotsInputMessage

interface DotsInputBarReceiver {
  val activity: Activity

  fun sendMessage(
    message: DotsInputMessage,
    callback: (Boolean) -> Unit,
  )

  fun isInputActive(): Boolean

  fun dismissInput()
}

/*
 * Gates turbo list behaviour on both a process-wide flag and the catalyst instance's
 * enableTurboList check. A non-React context or a missing catalyst instance gives false.
 */
package com.facebook.react.uimanager.turbolist

import android.content.Context
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.enableTurboList

object TurboListSwitcher {
  var turboListEnabled = false

  @JvmStatic
  fun isTurboListEnabled(context: Context?): Boolean {
    if (context !is ReactContext) return false
    return turboListEnabled && (context.catalystInstance?.enableTurboList() ?: false)
  }
}

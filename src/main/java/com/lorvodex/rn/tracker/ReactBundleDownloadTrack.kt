/*
 * Gathers a deep link and the bundle details behind it in mutable fields, then report() sends all
 * nine fields through TrackerApm under the event name develop_tool_jumpurl.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

/**
 *  reactBundle 包打印
 */
class ReactBundleDownloadTrack {
  var deepLink = ""
  var bundleType = 0
  /**
   * Sent as a string and defaults to "1", unlike bundleType, which is sent as an Int and defaults
   * to 0.
   */
  var isHermes = "1"
  var bundleName = ""
  var bundleBranch = ""
  var bundleVersion = ""
  var rnVersion = ""
  var zipURL = ""
  var message = ""

  fun report() {
    // If the proxy call returns true, no event is sent.
    if (PatchProxy.proxyVoid0Para(this, ReactBundleDownloadTrack::class.java, 62106)) {
      return
    }
    TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
      .eventName("develop_tool_jumpurl")
      .sampleRate(1.0)
      .putString("deepLink", deepLink)
      .putInt("bundleType", bundleType)
      .putString("isHermes", isHermes)
      .putString("bundleName", bundleName)
      .putString("bundleBranch", bundleBranch)
      .putString("bundleVersion", bundleVersion)
      .putString("rnVersion", rnVersion)
      .putString("zipURL", zipURL)
      .putString("message", message)
    )
  }
}

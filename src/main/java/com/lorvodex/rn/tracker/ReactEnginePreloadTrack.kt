/*
 * Records whether an engine preload happened, along with its type, URL and any error text, and
 * report() sends these four values as the event rn_engine_preload_tracker.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

class ReactEnginePreloadTrack {
  var preloadErrorMsg: String = ""
  var isPreload: Int = 0
    set(value) {
      if (PatchProxy.proxyVoid1Para(value, this, ReactEnginePreloadTrack::class.java, 62115)) {
        return
      }
      field = value
    }
  var type: String = ""
  var url: String = ""

  fun report() {
    if (PatchProxy.proxyVoid0Para(this, ReactEnginePreloadTrack::class.java, 62116)) {
      return
    }
    TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
      .eventName("rn_engine_preload_tracker")
      .sampleRate(1.0)
      .putString("preloadErrorMsg", preloadErrorMsg)
      .putInt("isPreload", isPreload)
      .putString("type", type)
      .putString("url", url)
    )
  }
}

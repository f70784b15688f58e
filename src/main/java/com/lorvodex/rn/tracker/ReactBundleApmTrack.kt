/*
 * Collects where a bundle of the given type came from and whether one was held locally, then
 * report() sends these as one event through TrackerApm.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

class ReactBundleApmTrack(private val bundleType: String) {
  var bundleFrom: BundleFrom = BundleFrom.UN_KNOW
  /**
   * Null until set, and report() treats null the same as false.
   */
  var hasLocalBundle: Boolean? = null

  fun report() {
    if (PatchProxy.proxyVoid0Para(this, ReactBundleApmTrack::class.java, 62099)) {
      return
    }
    // Only a true hasLocalBundle is sent as 1, and both null and false are sent as 0; bundleFrom
    // goes out as its type string.
    TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
      .eventName("infra_build_in_bundle_hit")
      .sampleRate(1.0)
      .putInt("has_local_bundle", if (hasLocalBundle == true) 1 else 0)
      .putString("bundle_from", bundleFrom.type)
      .putString("bundle_type", bundleType))
  }
}

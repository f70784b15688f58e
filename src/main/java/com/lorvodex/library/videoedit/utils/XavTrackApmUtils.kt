/*
 * Passes native APM events to the shared TrackerApm instance unless setEnableTrack(false) has
 * turned tracking off; tracking starts on.
 */
package com.lorvodex.library.videoedit.utils

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

object XavTrackApmUtils {
    private var enableTrack = true
    fun track(eventBuilder: TrackerEventDetail.Builder) {
        if (!enableTrack) {
            return
        }
        TrackerApm.getInstance().trackNativeEvent(eventBuilder)
    }

    fun setEnableTrack(enable: Boolean) {
        enableTrack = enable
    }
}

/*
 * Collects safe-mode integer flags and an error message, then sends them together as one native
 * rn_safe_mode event.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

open class ReactSafeModeApmTrack {

    var loadSuccess = 0
    var safeModeOn = 0
    var userRefresh = 0
    var errorMsg: String = ""

    /**
     * Reads the fields when called, so set them first; it never resets them, so a reused instance
     * repeats earlier values.
     */
    fun report() {
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("rn_safe_mode").sampleRate(1.0)
                .putString("errorMsg", errorMsg).putInt("loadSuccess", loadSuccess)
                .putInt("safeModeOn", safeModeOn)
                .putInt("userRefresh", userRefresh)
        )
    }
}

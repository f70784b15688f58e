/*
 * Sends a named native event through TrackerApm at sample rate 1.0; the optional init block can
 * set more builder fields first.
 */
package com.lorvodex.configcenter.util

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

fun trackEvent(eventName: String, init: (TrackerEventDetail.Builder.() -> Unit)? = null) {
    TrackerApm.getInstance().trackNativeEvent(
        TrackerEventDetail.Builder.newBuilder()
            .eventName(eventName)
            .sampleRate(1.0)
            .apply { init?.invoke(this) }
    )
}

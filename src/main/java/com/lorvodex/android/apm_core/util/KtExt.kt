/*
 * Sends a named event through TrackerApm with sample rate 1.0. A caller's lambda can add
 * attributes to the builder before the event is tracked.
 */
package com.lorvodex.android.apm_core.util

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

fun trackEvent(eventName: String, tagBuilder: (TrackerEventDetail.Builder.() -> Unit)?) {
    // the file facade class of this file
    if (PatchProxy.proxyVoid2Para(eventName, tagBuilder, null,
            Class.forName("com.lorvodex.android.apm_core.util.KtExtKt"), 38574)) {
        return
    }
    // A null tagBuilder becomes an empty block, so the event still goes out with only its name and
    // sample rate.
    val tagProcess = tagBuilder ?: { }
    TrackerApm.getInstance().trackNativeEvent(
        TrackerEventDetail.Builder.newBuilder().eventName(eventName).sampleRate(1.0).apply(tagProcess)
    )
}

/**
 * Tracks eventName with the attributes that block puts.
 */
fun reportApm(eventName: String, block: TrackerEventDetail.Builder.() -> Unit) {
    trackEvent(eventName, block)
}

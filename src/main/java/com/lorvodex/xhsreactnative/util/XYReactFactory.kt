package com.lorvodex.xhsreactnative.util

/**
 * The trackers the RN container reports through. The host app hands its business-event channel to
 * [ReactTracker.bizTracker]; until it does, biz() gives null and the events go only to the APM tracks.
 */
object XYReactFactory {
    val reactTracker = ReactTracker()
}

class ReactTracker {
    @Volatile
    var bizTracker: BizTracker? = null

    fun biz(): BizTracker? = bizTracker
}

fun interface BizTracker {
    fun fireEvent(eventId: String, businessId: String, params: Map<String, String>)
}

/*
 * Supplies a stateless callback for page tracking events that adds nothing to the builder.
 */
package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

object TrackDotsPageEvent: Function1<TrackerEventDetail.Builder, Unit> {
    override operator fun invoke(builder: TrackerEventDetail.Builder) {
        // Both the early return and the fall-through leave the builder unchanged.
        if (PatchProxy.proxyVoid1Para(builder, this, TrackDotsPageEvent::class.java, 15248)) {
            return
        }
    }
}

package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerEventDetail

/**
 * 默认的空埋点扩展
 */
internal object TrackDotsNewCollectionListEventLambda : (TrackerEventDetail.Builder) -> Unit {
    /**
     * Adds nothing to the builder, so it serves as a no-op default.
     */
    override fun invoke(it: TrackerEventDetail.Builder) {}
}

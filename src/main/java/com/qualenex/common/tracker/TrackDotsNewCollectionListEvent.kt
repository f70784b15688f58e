/*
 * Supplies a stateless callback for collection-list tracking events that leaves the given builder
 * unchanged.
 */
package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

/**
 * <p>
 * 收藏列表埋点的默认配置，不追加任何数据
 */
object TrackDotsNewCollectionListEvent: Function1<TrackerEventDetail.Builder, Unit> {
    override operator fun invoke(builder: TrackerEventDetail.Builder) {
        // Whether this check returns early or falls through, nothing is written to the builder.
        if (PatchProxy.proxyVoid1Para(builder, this, TrackDotsNewCollectionListEvent::class.java, 15234)) {
            return
        }
    }
}

/*
 * Supplies a stateless callback for page events without common data, leaving the given builder
 * unchanged.
 */
package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy

/**
 * 不带公共数据的页面埋点的默认配置，不追加任何数据
 */
object TrackDotsPageEventWithoutCommonData: Function1<TrackerEventDetail.Builder, Unit> {
    override operator fun invoke(builder: TrackerEventDetail.Builder) {
        // The proxy check is the only statement, so the builder is never written.
        if (PatchProxy.proxyVoid1Para(builder, this, TrackDotsPageEventWithoutCommonData::class.java, 15262)) {
            return
        }
    }
}

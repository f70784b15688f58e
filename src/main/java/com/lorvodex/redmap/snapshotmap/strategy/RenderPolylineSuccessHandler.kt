/*
 * Success callback taking Unit. It draws the stored polyline info on the stored view through
 * drawStandardPolyline and discards the returned polyline.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView

class RenderPolylineSuccessHandler(
    var strategy: RenderMapAreaCtrlStrategy,
    var view: XYSnapshotMapView,
    var info: PolylineDataInfo
) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        strategy.drawStandardPolyline(view, info)
    }

}

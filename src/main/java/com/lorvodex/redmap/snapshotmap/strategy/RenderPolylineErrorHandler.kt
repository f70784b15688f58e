/*
 * Error callback for a texture fetch. It logs the throwable and still draws the stored polyline
 * through drawStandardPolyline, which uses a texture if set and otherwise a parsed color.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xhs.log.XHSLog

class RenderPolylineErrorHandler(
    var strategy: RenderMapAreaCtrlStrategy,
    var view: XYSnapshotMapView,
    var info: PolylineDataInfo,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        XHSLog.errorAppLog(
            RenderMapAreaCtrlStrategy.TAG,
            "handleDrawPolyline() fetchLineTexture error $e"
        )
        strategy.drawStandardPolyline(view, info)
    }

}

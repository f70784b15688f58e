/*
 * Places one marker for the first point of interest in an entrance card and frames the map on that
 * same point. addEntranceMarkers resolves the marker style and loads its icon on an IO thread. It
 * then adds the marker on the main thread, and it does so even when the icon fails to load.
 * calculateMapArea builds bounds from that single point with zero padding and reports them through
 * the callback. The two methods share no state and can be called in either order.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardMarkerView
import com.lorvodex.redmap.basepoimap.model.EntranceMapCardInfo
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYMarkerOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OneMarkerAreaCtrlStrategy : BaseMapAreaCtrlStrategy() {

    companion object {}

    /**
     * 添加地图点
     */
    override fun addEntranceMarkers(
        context: Context,
        map: XYSnapshotMapView,
        info: EntranceMapCardInfo?
    ) {
        // With a null info or an empty marker list, no marker is added.
        info ?: return
        val pois = info.markers
        if (pois.isNullOrEmpty() ) {
            return
        }
        // Only the first point is drawn; any further markers in the list are ignored.
        val mapMarker = pois[0]
        // A style that resolves to anything other than StandardInfoStyle falls to the empty else
        // branch, so no marker appears.
        when (val style = mapMarker.markerInfo.mapMarkerStyle.resolveStyle()) {
            is StandardInfoStyle -> {
                loadMarkerIcon(style) { bitmap ->

                    val xyMapView = map.getXYMapView()
                    // The map view is looked up inside the callback, which runs after the
                    // asynchronous image load. If it is null by then, the marker is dropped.
                    if (xyMapView != null) {

                        xyMapView.addMarker(
                            XYMarkerOptions()
                                .withPosition(mapMarker.markerInfo.toLatLng())
                                .withIconView(
                                    MapStandardMarkerView(
                                        context, PoiMarker.MarkerStyle.TOP_RIGHT, style,
                                        bitmap?.run {
                                            // A null bitmap, passed when the load fails, gives the
                                            // view a null drawable instead of an icon.
                                            BitmapDrawable(context.resources, bitmap)
                                        }
                                    )
                                )
                                .withZIndex(ZIndex.ZIndexHigher.indexValue)
                                .setAnchor(0.5f, 0.5f)
                        )
                    }
                }
            }
            else -> {  }
        }
    }

    /**
     * 设置地图视角
     */
    override fun calculateMapArea(
        context: Context,
        map: XYSnapshotMapView,
        info: EntranceMapCardInfo?,
        areaCallback: (Pair<XYLatLngBounds, XYBoundsPadding>) -> Unit
    ) {
        info ?: return
        val pois = info.markers
        if(pois.isNullOrEmpty()){
            return
        }

        // Without a map view the builder is null, so target stays null and the callback is never
        // called.
        var latLngBoundsBuilder = map.getXYMapView()?.latLngBoundsBuilder
        latLngBoundsBuilder = latLngBoundsBuilder?.include(pois[0].markerInfo.toLatLng())
        val target = latLngBoundsBuilder?.build()
        // No padding, so the bounds of the single point are used as they are.
        val padding = XYBoundsPadding(0, 0, 0, 0)
        if (target != null) {
            areaCallback(
                Pair(
                    target,
                    padding
                )
            )

        }
    }

    /**
     * 处理图片
     */
    private fun loadMarkerIcon(
        style: StandardInfoStyle,
        function: (Bitmap?) -> Unit
    ) {
        LoadImageUtil.loadBitmapObservable(style.icon)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                function(it)
            }, {
                // On error the caller still gets null, so the marker is added without an icon; the
                // failure is also logged.
                function(null)
                XHSLog.errorAppLog("OneMarkerAreaCtrlStrategy", "loadMarkerIcon error: $it")
            })

    }
}

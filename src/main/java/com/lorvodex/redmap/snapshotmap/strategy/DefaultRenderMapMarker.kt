/*
 * Renders snapshot-map POI markers. Each renderMarkers call replaces an id-keyed marker table with
 * the given markers, feeds each marker to a collision-avoidance helper chosen by its style id,
 * then walks the table to refresh, destroy or drop markers by status. The info window adapter set
 * up at construction reads the same table, matching a map marker's snippet against marker ids.
 * Helpers are built fresh per marker, except the standardInfoStyle one, which is kept for the life
 * of this instance.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import android.view.View

import com.lorvodex.redmap.basepoimap.marker.collision.MapGroupPoiAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapIconTitleAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapImageAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapMiniIconAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapObjectAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapSimpleAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapStandardAvoidCollisionImplV2
import com.lorvodex.redmap.basepoimap.marker.collision.MapSuperMarkerAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapTextAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.collision.MapTitleAvoidCollisionImpl
import com.lorvodex.redmap.basepoimap.marker.interfaces.IAvoidCollisionInterface
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.interfaces.XYInfoWindowAdapter
import com.lorvodex.xymap.core.model.XYMarker

/**
 * The constructor's mapView is used only for the buildings flag and the info window adapter;
 * collision and refresh work on the XYSnapshotMapView passed to renderMarkers.
 */
class DefaultRenderMapMarker(private val mapView: XYMapView) : IRenderMapMarker {

    companion object {
        private const val TAG = "DefaultRenderMapMarker"
    }

    /**
     * Insertion order matters: both passes visit markers in the order of renderMapInfo.markers.
     * With duplicate ids, associateBy keeps the last marker's value.
     */
    private val allMarkersMap by lazy {
        linkedMapOf<String, PoiMarker>()
    }

    /**
     * Holds at most one entry, keyed "standardInfoStyle", since getAvoidCollisionHelper neither
     * reads nor writes other types.
     */
    private val avoidCollisionCache = mutableMapOf<String, IAvoidCollisionInterface>()

    init {
        mapView.setBuildingsEnabled(true)
        mapView.setInfoWindowAdapter(object : XYInfoWindowAdapter {

            override fun getInfoWindow(marker: XYMarker?): View? {
                // Linear scan over the current table; when no marker id equals the snippet the
                // result is null.
                val findMarker = allMarkersMap.entries.firstOrNull { it.value.markerInfo.id == marker?.getSnippet() }?.value
                return findMarker?.getMarkerView(mapView.context, mapView)
            }

            override fun getInfoContents(marker: XYMarker?): View? {
                // Returning null here leaves all content to getInfoWindow.
                return null
            }

        })
    }

    fun renderMarkers(context: Context, map: XYSnapshotMapView, renderMapInfo: RenderMapInfo?) {
        // The table reflects only the latest call, so null info or an empty marker list leaves it
        // empty and both passes do nothing.
        allMarkersMap.clear()
        if (renderMapInfo?.markers?.isNotEmpty() == true) {
            allMarkersMap.putAll(renderMapInfo.markers.associateBy { it.markerInfo.id })
        }
        MapLog.logDebug(TAG, "addMarkersToMap->allMarkersMap:${allMarkersMap.size}")

        // 1. 避让
        applyAvoidCollision(map, allMarkersMap)
        // 2. 真正需要显示就重新渲染 view，不需要显示就回收或者销毁
        updateMarkerStatus(context, map, allMarkersMap)
    }

    /**
     * 避让处理
     */
    private fun applyAvoidCollision(mapView: XYSnapshotMapView, trueMarkers: LinkedHashMap<String, PoiMarker>) {
        // Nothing to avoid, so the map view is not touched.
        if (trueMarkers.isEmpty()) return

        val aMap = mapView.getXYMapView()
        aMap?.let {
            // Bounds are null when the visible region is unavailable, and are passed along as-is.
            val latLngBounds = it.visibleRegion?.latLngBounds
            MapLog.logDebug(TAG, "mapLatLngBounds->southWest:${latLngBounds?.southWest}  northEast:${latLngBounds?.northEast}")

            for ((markerId, marker) in trueMarkers) {
                val markerInfo = marker.markerInfo
                // The whole table goes into the params so a helper can weigh this marker against
                // all others.
                val params = AvoidCollisionParams(trueMarkers, marker, null, latLngBounds, true, true)

                // needCollision is reassigned only for these three style ids; other styles keep
                // whatever value the marker already had, and miniIconStyle is always excluded.
                markerInfo.mapMarkerStyle?.let { style ->
                    when (style.styleId) {
                        "titleStyle" -> marker.needCollision = style.titleStyle?.collision ?: false
                        "imageStyle" -> marker.needCollision = style.imageStyle?.collision ?: false
                        "miniIconStyle" -> marker.needCollision = false
                    }
                }

                // A marker with no style gets "", which falls to the else branch, yields null and
                // skips updateParams.
                val avoidCollisionHelper = getAvoidCollisionHelper(it, markerInfo.mapMarkerStyle?.styleId ?: "")
                avoidCollisionHelper?.updateParams(params)
            }
        }
    }

    /**
     * 根据Type及设置缓存的可避让实例
     * @param aMap mapView
     * @param type style类型
     */
    private fun getAvoidCollisionHelper(aMap: XYMapView, type: String): IAvoidCollisionInterface? {
        var avoidCollisionInterface: IAvoidCollisionInterface? = null
        // Only standardInfoStyle consults the cache; every other type constructs a new helper on
        // each call.
        if (type == "standardInfoStyle") {
            avoidCollisionInterface = avoidCollisionCache[type]
        }
        if (avoidCollisionInterface == null) {
            when (type) {
                "titleStyle" -> {
                    avoidCollisionInterface = MapTitleAvoidCollisionImpl(aMap)
                }
                "imageStyle" -> {
                    avoidCollisionInterface = MapImageAvoidCollisionImpl(aMap)
                }
                "coloredTextStyle" -> {
                    avoidCollisionInterface = MapTextAvoidCollisionImpl(aMap)
                }
                "simpleInfoStyle" -> {
                    avoidCollisionInterface = MapSimpleAvoidCollisionImpl(aMap)
                }
                "miniIconStyle" -> {
                    avoidCollisionInterface = MapMiniIconAvoidCollisionImpl(aMap)
                }
                "standardInfoStyle" -> {
                    avoidCollisionInterface = MapStandardAvoidCollisionImplV2(aMap)
                }
                "pinInfoStyle" -> {
                    avoidCollisionInterface = MapGroupPoiAvoidCollisionImpl(aMap)
                }
                "superMarkerStyle" -> {
                    avoidCollisionInterface = MapSuperMarkerAvoidCollisionImpl(aMap)
                }
                "iconTitleStyle" -> {
                    avoidCollisionInterface = MapIconTitleAvoidCollisionImpl(aMap)
                }
                "objectTitleStyle" -> {
                    avoidCollisionInterface = MapObjectAvoidCollisionImpl(aMap)
                }
                else -> {
                    MapLog.logDebug("MarkerAvoidCollisionHelper", "getTypeHelper is null")
                }
            }
            // Storing it means later markers of this style share one helper instance.
            if (avoidCollisionInterface != null && type == "standardInfoStyle") {
                // 缓存可避让实例
                avoidCollisionCache[type] = avoidCollisionInterface
            }
        }
        return avoidCollisionInterface
    }

    /**
     * 根据 marker 的状态来判断是否需要显示或者回收
     */
    private fun updateMarkerStatus(context: Context, mapView: XYSnapshotMapView, linkedMap: LinkedHashMap<String, PoiMarker>) {
        val iterator = linkedMap.iterator()
        while (iterator.hasNext()) {
            val marker = iterator.next().value
            MapLog.logDebug(TAG, "${marker.markerInfo.mapMarkerStyle?.styleId}: 状态: ${marker.markerStatus} 样式: ${marker.markerStyle}")

            // A selected marker is left as is, whatever its status.
            if (marker.isSelectMarker) {
                // 当前选中marker不做任何处理
                continue
            }
            when (marker.markerStatus) {
                PoiMarker.MarkerStatus.PENDING_DISPLAY -> {
                    // 需要显示但还未显示 bit map的marker
                    marker.refresh(context, mapView.getXYMapView(), false)
                    // After refresh the marker counts as shown, so the next render takes the
                    // DISPLAYED branch.
                    marker.markerStatus = PoiMarker.MarkerStatus.DISPLAYED
                }
                PoiMarker.MarkerStatus.DISPLAYED -> {
                    // 已经显示bit  重新刷新视图防止样式不更新
                    marker.refresh(context, mapView.getXYMapView(), false)
                    // Same refresh as pending, so style changes in new render info reach markers
                    // already shown.
                    marker.markerStatus = PoiMarker.MarkerStatus.DISPLAYED
                }
                PoiMarker.MarkerStatus.HIDE -> {
                    // The component is destroyed but the entry stays, so the info window lookup
                    // can still find this marker.
                    marker.destroyComponent()
                }
                PoiMarker.MarkerStatus.DELETE -> {
                    marker.destroyComponent()
                    // Removing through the iterator avoids a ConcurrentModificationException.
                    // Since linkedMap is allMarkersMap, the marker also leaves the shared table.
                    iterator.remove()
                }
                else -> {
                    // Any other status is only logged; the marker is neither refreshed nor
                    // removed.
                    MapLog.logDebug(TAG, "****** 不需要处理状态 ${marker.markerStatus}")
                }
            }
        }
    }
}

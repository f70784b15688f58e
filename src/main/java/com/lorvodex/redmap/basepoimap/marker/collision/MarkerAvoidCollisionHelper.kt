/*
 * Runs the collision pass over a shared, insertion-ordered map of POI markers and delegates each
 * marker to a helper for its style. resolveCollisions can merge new markers into that map and sets
 * needCollision by style. It gives each marker an AvoidCollisionParams carrying the whole map, the
 * selected marker, the visible bounds and the autoScale flag. getTypeHelper creates helpers lazily
 * and caches them by style id, with a separate instance for standard-info markers that have an
 * activity. updateMarkerStates then asks each marker's helper to resolve its collision, and
 * clearTypeHelpers empties the cache.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.graphics.Rect
import com.lorvodex.redmap.basepoimap.interfaces.CompleteCallback
import com.lorvodex.redmap.basepoimap.marker.interfaces.IAvoidCollisionInterface
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.ScreenUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYLatLngBounds

class MarkerAvoidCollisionHelper(
        private var map: XYMapView,
        private val allMarkersMap: LinkedHashMap<String, PoiMarker>
) {

    private var selectedMarker: PoiMarker? = null

    private var visibleBounds: XYLatLngBounds? = null

    private val screenSize = ScreenUtils.getScreenSize()

    private var visibleRect = Rect()

    init {
        // The visible area spans the full screen width and height, starting below the status bar.
        visibleRect.left = 0
        visibleRect.top = BarUtils.getStatusBarHeight()
        visibleRect.right = screenSize[0]
        visibleRect.bottom = screenSize[1]
    }

    private val typeHelpers = mutableMapOf<String, IAvoidCollisionInterface>()

    fun resolveCollisions(markers: LinkedHashMap<String, PoiMarker>?, isUpdate: Boolean, selectedMarker: PoiMarker?, visibleBounds: XYLatLngBounds?, completeCallback: CompleteCallback, autoScale: Boolean) {
        // The selected marker and the bounds are overwritten on each call and forwarded into every
        // params object.
        this.selectedMarker = selectedMarker
        this.visibleBounds = visibleBounds
        // An update with no markers returns at once, without calling completeCallback.
        if (isUpdate && markers == null) {
            return
        }
        (markers ?: allMarkersMap).forEach {
            val marker = it.value
            val info = marker.markerInfo
            if (isUpdate) {
                allMarkersMap[info.id] = marker
            }
            //控制显示优先级
            val params = AvoidCollisionParams(allMarkersMap, marker, this.selectedMarker, this.visibleBounds, autoScale)
            val ac = info.mapMarkerStyle?.standardInfoStyle?.activity
            // isAc needs both the standardInfoStyle id and a non-empty activity image.
            val isAc = (ac?.activityImage != null && info.mapMarkerStyle?.styleId == "standardInfoStyle") && ac.activityImage.isNotEmpty()
            when (info.mapMarkerStyle?.styleId) {
                "titleStyle" -> {
                    marker.needCollision = info.mapMarkerStyle?.titleStyle?.collision ?: false
                }
                "imageStyle" -> {
                    marker.needCollision = info.mapMarkerStyle?.imageStyle?.collision ?: false
                }
                "miniIconStyle" -> {
                    marker.needCollision = false
                }
                else -> {
//                do nothing
                }
            }

            val typeId = info.mapMarkerStyle?.styleId ?: ""
            val iaci = getTypeHelper(typeId, isAc)
            iaci?.updateParams(params)
        }
        completeCallback.complete()
    }

    fun getTypeHelper(typeId: String, isAc: Boolean): IAvoidCollisionInterface? {
        // Activity variants of standardInfoStyle are cached under the id with an _ac suffix, so
        // they get their own instance even though it is the same class.
        var iaci: IAvoidCollisionInterface? = if (typeId == "standardInfoStyle" && isAc) typeHelpers["${typeId}_ac"] else typeHelpers[typeId]
        if (iaci == null) {
            iaci = when (typeId) {
                "titleStyle" -> MapTitleAvoidCollisionImpl(map)
                "imageStyle" -> MapImageAvoidCollisionImpl(map)
                "coloredTextStyle" -> MapTextAvoidCollisionImpl(map)
                "simpleInfoStyle" -> MapSimpleAvoidCollisionImpl(map)
                "miniIconStyle" -> MapMiniIconAvoidCollisionImpl(map)
                "standardInfoStyle" -> MapStandardAvoidCollisionImplV2(map)
                "pinInfoStyle" -> MapGroupPoiAvoidCollisionImpl(map)
                "superMarkerStyle" -> MapSuperMarkerAvoidCollisionImpl(map)
                "iconTitleStyle" -> MapIconTitleAvoidCollisionImpl(map)
                "objectTitleStyle" -> MapObjectAvoidCollisionImpl(map)
                else -> {
                    // Unknown or empty ids are logged and not cached, so the lookup and the log
                    // repeat on every call.
                    XHSLog.d("MarkerAvoidCollisionHelper", "getTypeHelper is null")
                    null
                }
            }
            iaci?.let {
                if (typeId == "standardInfoStyle" && isAc) typeHelpers["${typeId}_ac"] = iaci else typeHelpers[typeId] = iaci
            }
        }
        return iaci
    }


    /**
     * 遍历所有锚点，对锚点状态进行更新
     */
    fun updateMarkerStates() {
        allMarkersMap.forEach {
            val poi = it.value
            val info = poi.markerInfo
            // Here isAc only needs a non-null activity, while resolveCollisions also needs a
            // non-empty image, so the two methods can pick different cached instances for one
            // marker.
            var isAc = false
            if (info.mapMarkerStyle?.styleId ?: "" == "standardInfoStyle") {
                val activity = info.mapMarkerStyle?.standardInfoStyle?.activity
                if (activity != null) {
                    isAc = true
                }
            }
            val typeId = info.mapMarkerStyle?.styleId ?: ""
            val iaci = getTypeHelper(typeId, isAc)
            iaci?.resolveCollision(poi)
        }
    }

    fun clearTypeHelpers() {
        // After clearing, the next lookup builds new helpers bound to the current map view.
        typeHelpers.clear()
    }
}

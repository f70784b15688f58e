/*
 * Keeps the circle overlays drawn on an XYPOIMapView, keyed by circle id, and reports each change
 * to the view's outer event listener as a code 0 result holding a "circleIds" array. addCircle and
 * drawCircles turn each MultiCircle entry into XYCircleOptions and record the returned circle.
 * removeCircle and clearCircles take circles off the map and out of the record. clearCircleMap
 * only drops the record. The record is created lazily, so clearing before any circle was added
 * allocates nothing.
 */
package com.lorvodex.redmap.basepoimap.circle

import android.graphics.Color
import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.interfaces.IMapCircle
import com.lorvodex.redmap.basepoimap.interfaces.OnMapRnEventListener
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.MultiCircle
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYLatLng
import org.json.JSONArray
import org.json.JSONObject

class MapCircleOverlayManager(private val poiMapView: XYPOIMapView) : IMapCircle {

    /**
     * Kotlin lazy reads the view's callback once on first use and caches it; a callback set on the
     * view afterwards is not seen here.
     */
    private val outerEventCallback: OnMapRnEventListener? by lazy {
        poiMapView.outerEventCallback
    }

    /**
     * The Lazy object is kept, not only delegated to, so that clearCircleMap can ask
     * isInitialized() without forcing the map into existence.
     */
    private val mapInitDelegate = lazy(MapInitDelegate)

    // 圆的id和实体的Map
    private val circleMap: HashMap<String, XYCircle> by mapInitDelegate

    override fun addCircle(circle: MultiCircle) {
        XHSLog.debugAppLog(TAG, "addCircles: $circle")
        val addedCircleArray = JSONArray()
        circle.circles.forEach {
            // Color.parseColor throws on a malformed color string. The catch logs it, leaves that
            // id out of the reported array and moves on to the next entry.
            try {
                // 添加到地图上
                val mapCircle = poiMapView.addCircle(
                    XYCircleOptions()
                        .setCenter(
                            XYLatLng(
                                it.coordinate.getOrNull(1) ?: return@forEach,
                                it.coordinate.getOrNull(0) ?: return@forEach
                            )
                        )
                        .setRadius(it.radius)
                        .setFillColor(Color.parseColor(it.fillColor))
                        .setStrokeColor(Color.parseColor(it.strokeColor))
                        .setStrokeWidth(it.strokeWidth)
                )
                XHSLog.debugAppLog(TAG, "addCircleSuccess: $it")
                if (mapCircle != null) {
                    // A repeated id replaces the tracked entry, and the earlier circle is taken
                    // off the map.
                    circleMap.put(it.circleId, mapCircle)?.remove()
                }
                // This runs even when addCircle returned null, so such an id is reported as added
                // but is not tracked.
                addedCircleArray.put(it.circleId)
            } catch (e: Exception) {
                XHSLog.errorAppLog(TAG, "addCircles error: $e")
            }
        }

        // The code is always 0, even if every entry failed; the listener can only tell what
        // succeeded from the ids.
        outerEventCallback?.onCircleAdded(
            CommonCallbackModel(
                code = 0,
                data = JSONObject().apply {
                    put("circleIds", addedCircleArray)
                }
            )
        )
    }

    override fun removeCircle(circle: MultiCircle) {
        XHSLog.debugAppLog(TAG, "removeCircle: $circle")
        val removedCircleArray = JSONArray()
        // Ids are reported as removed whether or not they were tracked.
        circle.circles.forEach {
            circleMap[it.circleId]?.remove()
            circleMap.remove(it.circleId)
            removedCircleArray.put(it.circleId)
        }

        outerEventCallback?.onCircleRemoved(
            CommonCallbackModel(
                code = 0,
                data = JSONObject().apply {
                    put("circleIds", removedCircleArray)
                }
            )
        )
    }

    override fun clearCircles() {
        XHSLog.debugAppLog(TAG, "removeAllCircles")
        val removedCircleArray = JSONArray()
        circleMap.asIterable().forEach {
            XHSLog.debugAppLog(TAG, "removeCircle: $it")
            it.value.remove()
            removedCircleArray.put(it.key)
        }
        // The map is cleared only after the loop, so it is not modified while it is being
        // iterated.
        circleMap.clear()

        outerEventCallback?.onCircleRemoved(
            CommonCallbackModel(
                code = 0,
                data = JSONObject().apply {
                    put("circleIds", removedCircleArray)
                }
            )
        )
    }

    /**
     * This works like addCircle but has no try. An invalid color propagates to the caller, circles
     * already drawn in this call stay on the map and tracked, and no onCircleAdded is sent.
     */
    fun drawCircles(circle: MultiCircle) {
        val pointArray = JSONArray()
        circle.circles.forEach {
            // 添加到地图上
            val mapCircle = poiMapView.addCircle(
                XYCircleOptions()
                    .setCenter(
                        XYLatLng(
                            it.coordinate.getOrNull(1) ?: return@forEach,
                            it.coordinate.getOrNull(0) ?: return@forEach
                        )
                    )
                    .setRadius(it.radius)
                    .setFillColor(Color.parseColor(it.fillColor))
                    .setStrokeColor(Color.parseColor(it.strokeColor))
                    .setStrokeWidth(it.strokeWidth)
            )
            if (mapCircle != null) {
                circleMap.put(it.circleId, mapCircle)?.remove()
            }
            pointArray.put(it.circleId)
        }

        outerEventCallback?.onCircleAdded(
            CommonCallbackModel(
                code = 0,
                data = JSONObject().apply {
                    put("circleIds", pointArray)
                }
            )
        )
    }

    // 只清空本地记录，不从地图上移除
    fun clearCircleMap() {
        // Skipping an uninitialized delegate avoids creating an empty map just to clear it.
        if (mapInitDelegate.isInitialized()) {
            circleMap.clear()
        }
    }

    companion object {
        private const val TAG = "MapCircleOverlayManager"
    }
}

/*
 * Decides the display state and the screen collision box for markers drawn in the title style.
 * updateParams runs after the base class records the params and sets the marker to HIDE, to
 * PENDING_DISPLAY, or to a mini pending state, based on the bounds and canDisplay. computeIconRect
 * projects the marker's coordinate to the screen. It then builds a box around that point from an
 * estimated title size, the style's anchor and its collision rectangle, converting the dp offsets
 * to pixels. It stores the same pixel offsets on the marker as MarkerAvoidCollisionParams.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.CollisionRect
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.xymap.XYMapView

/*
* 文案样式
* */
class MapTitleAvoidCollisionImpl(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    override fun updateParams(params: AvoidCollisionParams){
        super.updateParams(params)
        val poiMarker = params.poiMarker
        val bounds = params.bounds
        // Markers outside the given bounds are hidden before any display check; a null bounds
        // skips this test.
        if (bounds != null && !bounds.contains(poiMarker.markerInfo.toLatLng())) {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            return
        }

        if (canDisplay(poiMarker)) {
            //之前已展示
            if (poiMarker.markerStatus == PoiMarker.MarkerStatus.DISPLAYED) {
                // An already displayed marker stays as it is and only leaves mini mode.
                poiMarker.isMini = false
            } else {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
            }
        } else {
            // showPin counts as enabled when it, or any style level above it, is null, so only an
            // explicit false hides the marker here.
            if (params.autoScale && (poiMarker.markerInfo.mapMarkerStyle?.titleStyle?.showPin != false)) {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
                poiMarker.isMini = true
            } else {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            }
        }
    }

    override fun computeIconRect(poiMarker: PoiMarker): RectF? {
        val markerRect = Rect()
        poiMarker.markerInfo.mapMarkerStyle?.let {
            val titleStyle = it.titleStyle ?: return null
            val latLng = poiMarker.markerInfo.toLatLng()
            val centerPoint = map.toScreenLocation(latLng)
            val anchorPoint = titleStyle.anchorPoint
            val width = titleWidth(poiMarker)
            val height = titleHeight(poiMarker)
            //锚点位置
            val anchorX = width * (anchorPoint?.x ?: 0.5)
            val anchorY = height * (anchorPoint?.y ?: 0.5)
            //碰撞区域
            val rect = titleStyle.collisionRect ?: CollisionRect(10, 10, width - 20, height - 20)
            val rw = rect.width
            val rh = rect.height
            //碰撞区域左上方坐标
            val rlx = rect.x
            val rly = rect.y
            //碰撞区域右下方坐标
            val rrx = rlx + rw
            val rry = rly + rh

            if (centerPoint == null) {
                return null
            }

            // Example: a 5-char title and 8-char desc give width 120 and height 70. The default
            // anchor is then 60,35, and the default rect (10,10,100,50) yields right 50, bottom
            // 25, top 25 and left 50 dp before conversion.
            var t = (rrx - anchorX).toInt()
            // applyDimension with COMPLEX_UNIT_DIP scales each dp offset to pixels using the
            // system display metrics, and toInt truncates the result.
            val rightDP = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                t.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()

            t = (rry - anchorY).toInt()
            val bottomDP = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                t.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()

            t = (anchorY - rly).toInt()
            val topDP = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                t.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()

            t = (anchorX - rlx).toInt()
            val leftDP = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                t.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            // Edges are pixel offsets from the projected anchor point, so the anchor is the box
            // centre only when the offsets are symmetric.
            markerRect.right = centerPoint.x + rightDP
            markerRect.bottom = centerPoint.y + bottomDP
            markerRect.top = centerPoint.y - topDP
            markerRect.left = centerPoint.x - leftDP

            val params = MarkerAvoidCollisionParams(rightDP, leftDP, topDP, bottomDP)
            poiMarker.markerAvoidCollisionParams = params
            return RectF(markerRect)
        }
        return null
    }

    /**
     * Width in dp is 12 per title char plus 40, widened to 10 per desc char plus 40 if that is
     * larger, then capped at 140. With no title it stays 60.
     */
    private fun titleWidth(poiMarker: PoiMarker): Int {
        val titleStyle = poiMarker.markerInfo.mapMarkerStyle?.titleStyle
        var width = 60
        if (titleStyle != null) {
            titleStyle.title?.let {
                width = it.length * 12 + 40
                titleStyle.desc?.let { desc ->
                    val newWidth = desc.length * 10 + 40
                    if (newWidth > width) width = newWidth
                }
                if (width > 140) width = 140
            }
        }
        return width
    }

    private fun titleHeight(poiMarker: PoiMarker): Int {
        val titleStyle = poiMarker.markerInfo.mapMarkerStyle?.titleStyle
        // Height is 57 dp when the description is null or empty and 70 otherwise.
        return if (titleStyle?.desc.isNullOrEmpty()) 57 else 70
    }

}

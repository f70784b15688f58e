/*
 * Sizes image-style POI markers for collision avoidance. After the base class applies new
 * parameters, updateParams marks the marker pending display or hidden, depending on canDisplay.
 * computeIconRect turns the image style's anchor and collision box into a pixel rectangle around
 * the marker's projected screen point. It returns that rectangle and also stores the four edge
 * distances on the marker. Style sizes are treated as dp and converted with the system display
 * metrics.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue

import com.lorvodex.redmap.basepoimap.model.AnchorPoint
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.CollisionRect
import com.lorvodex.redmap.basepoimap.model.ImageStyle
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.xymap.XYMapView

open class MapImageAvoidCollisionImpl constructor(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    override fun updateParams(params: AvoidCollisionParams) {
        super.updateParams(params)
        val poiMarker = params.poiMarker
        val markerStatus = if (canDisplay(poiMarker)) {
            PoiMarker.MarkerStatus.PENDING_DISPLAY
        } else {
            PoiMarker.MarkerStatus.HIDE
        }
        setMarkerStatus(markerStatus)
    }

    override fun computeIconRect(marker: PoiMarker): RectF? {
        val markerInfo = marker.markerInfo
        // Step 1.获取设定的icon边界值，和默认的icon基本信息
        val mapMarkerStyle = markerInfo.mapMarkerStyle
        // Without an image style there is no size to measure, so no rectangle is produced.
        val imageStyle: ImageStyle = mapMarkerStyle?.imageStyle ?: return null
        val xyLatLng = markerInfo.toLatLng()
        val point = map.toScreenLocation(xyLatLng) // 对应地理坐标的屏幕坐标
        val anchorPoint: AnchorPoint? = imageStyle.anchorPoint
        // Missing anchor coordinates default to the icon's centre (0.5, 0.5).
        val anchorX = anchorPoint?.x ?: 0.5
        val anchorY = anchorPoint?.y ?: 0.5
        val defaultWidth: Double = (imageStyle.width * anchorX) // 锚点与icon左边的距离
        val defaultHeight: Double = (imageStyle.height * anchorY) // 锚点与icon上边的距离
        // Without an explicit collision box, the whole image from (0,0) to its width and height
        // collides.
        val collisionRect: CollisionRect =
            imageStyle.collisionRect
                ?: CollisionRect(
                    0,
                    0,
                    imageStyle.width,
                    imageStyle.height
                ) // 碰撞盒子和坐标系转换
        // top, right ,bottom, left
        val top: Double = collisionRect.y.toDouble()
        val right: Double = (collisionRect.x + collisionRect.width).toDouble()
        val bottom: Double = (collisionRect.y + collisionRect.height).toDouble()
        val left: Double = collisionRect.x.toDouble()
        var anchorPointCollisionRect = Rect()   // 存储icon显示的边界值
        // Example with a 40x60 image, anchor (0.5, 1.0) and the default box at density 2: the
        // distances to the box edges are 20, 0, 60 and 20 dp for right, bottom, top and left,
        // which gives 40, 0, 120 and 40 px around the screen point.
        if (point != null) {
            // 边界值与锚点的距离，dp 转换为 px
            val rightDistance = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (right - defaultWidth).toInt().toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            val bottomDistance = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (bottom - defaultHeight).toInt().toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            val topDistance = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (defaultHeight - top).toInt().toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            val leftDistance = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (defaultWidth - left).toInt().toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            anchorPointCollisionRect.right = point.x + rightDistance
            anchorPointCollisionRect.bottom = point.y + bottomDistance
            anchorPointCollisionRect.top = point.y - topDistance
            anchorPointCollisionRect.left = point.x - leftDistance
            // Here the stored values are positive distances from the anchor, passed in the order
            // right, left, top, bottom.
            marker.markerAvoidCollisionParams = MarkerAvoidCollisionParams(
                rightDistance,
                leftDistance,
                topDistance,
                bottomDistance
            )
            return RectF(anchorPointCollisionRect)
        }
        // A null screen location yields no rectangle and leaves the marker's stored params
        // untouched.
        return null
    }
}

/*
 * Decides for each standard marker whether it shows full size, shrinks to a mini pin or hides. It
 * fits a label box to the right or left of the anchor and tests that box against other boxes
 * through the inherited hasCollision. updateParams first records a screen box from the params
 * bounds. It then either re-checks an already displayed marker on its current side, or runs
 * canDisplay, which tries the default side first and then the other one. Each side check builds
 * its box in pixels from dp constants and the measured marker width, stores it on the marker and
 * saves it before testing.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardMarkerViewV2
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.XYMapView

class MapStandardAvoidCollisionImplV2(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    /**
     * Screen-space box from (0, 0) to the northeast corner's x and the southwest corner's y. Only
     * animated updates that carry bounds write it. Until then it stays all zero, and the side
     * checks then skip the screen test.
     */
    private val screenBounds: Rect = Rect()

    override fun updateParams(params: AvoidCollisionParams) {
        // When PatchProxy reports the call as handled, the body is skipped; the same guard opens
        // every method in these classes.
        if (PatchProxy.proxyVoid1Para(params, this, MapStandardAvoidCollisionImplV2::class.java, 4477)) {
            return
        }
        super.updateParams(params)
        // save screen bounds
        if (params.animated) {
            val bounds = params.bounds
            bounds?.let {
                val ne = map.toScreenLocation(it.northEast)
                val sw = map.toScreenLocation(it.southWest)
                // A point that cannot be projected gives 0 on that axis. For example, northeast at
                // (1080, 120) and southwest at (0, 2100) give a box of (0, 0, 1080, 2100).
                screenBounds.set(0,0,ne?.x ?: 0, sw?.y ?: 0)
            }
        }

        val poiMarker = params.poiMarker
        // A selected marker has its status field set to pending display directly, before the id
        // check, so it is queued even when it is the extra marker and the method returns at the
        // next step.
        if (poiMarker.isSelectMarker){
            poiMarker.markerStatus = PoiMarker.MarkerStatus.PENDING_DISPLAY
        }

        val currentId = poiMarker.markerInfo.id
        val extraId = params.extraMarker?.markerInfo?.id
        // id 相同==同一个Maker
        if (TextUtils.equals(currentId, extraId)) {
            return
        }

        val marker = params.poiMarker
        // The selection flag is cleared only after the extra-marker check, so the extra marker
        // keeps its flag.
        marker.isSelectMarker = false
        // marker不在区域内，直接隐藏
        val bounds = params.bounds
        if (bounds != null) {
            val inBounds: Boolean = bounds.contains(marker.markerInfo.toLatLng())
            if (!inBounds) {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                return
            }
        }
        // An already displayed marker is only re-fitted and never set to pending again; it stays
        // full size, turns mini, or hides.
        if (marker.markerStatus === PoiMarker.MarkerStatus.DISPLAYED) {
            // collidesWithCurrentStyle returns true when the box on the current side is free, so
            // this value is true when a full-size placement exists. A mini marker may also switch
            // sides through canDisplay, while a full marker is checked only on its current side.
            val collides: Boolean = if (marker.isMini)
                collidesWithCurrentStyle(marker) || canDisplay(marker)
            else
                collidesWithCurrentStyle(marker)

            if (!collides) {
                // With autoScale off the marker hides. With autoScale on it becomes a mini pin
                // when its standard info style allows showPin, or when no such style is set.
                val showPin: Boolean = if (params.autoScale) {
                    if (marker.markerInfo.mapMarkerStyle != null && marker.markerInfo.mapMarkerStyle?.standardInfoStyle != null) {
                        marker.markerInfo.mapMarkerStyle?.standardInfoStyle?.showPin == true
                    } else {
                        true
                    }
                } else {
                    false
                }

                if (showPin) {
                    marker.isMini = true
                } else {
                    setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                }
            } else {
                // A free placement returns the marker to full size, including a mini marker that
                // fits again.
                marker.isMini = false
            }
            return
        }

        // A marker that is not yet displayed is queued on whichever side canDisplay left in
        // markerStyle; this path does not touch the mini flag.
        if (canDisplay(marker)) {
            setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
        } else {
            val showPin: Boolean = if (params.autoScale) {
                if (marker.markerInfo.mapMarkerStyle != null && marker.markerInfo.mapMarkerStyle?.standardInfoStyle != null) {
                    marker.markerInfo.mapMarkerStyle?.standardInfoStyle?.showPin == true
                } else {
                    true
                }
            } else {
                false
            }

            // The marker is still queued, but as a mini pin, because no label side fits.
            if (showPin) {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
                marker.isMini = true
            } else {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            }
        }
    }

    /**
     * Returns true without any box test when needCollision is off. Otherwise it tries the default
     * side first and then the other side, writing the side that fits into markerStyle; with the
     * default TEXT_RIGHT the order is right, then left. On failure markerStyle stays at the
     * default, while markerRect and the saved rect keep the last box tried.
     */
    override fun canDisplay(marker: PoiMarker): Boolean {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4490)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!marker.needCollision) {
            return true
        }
        // 默认是文字放右侧
        val defaultStyle = defaultStyle(marker)
        marker.markerStyle = defaultStyle
        if (defaultStyle === PoiMarker.MarkerStyle.TEXT_RIGHT && !collidesTextRight(marker)) {
            return true
        }

        if (defaultStyle === PoiMarker.MarkerStyle.TEXT_LEFT) {
            if (!collidesTextLeft(marker)) return true
        }

        if (defaultStyle !== PoiMarker.MarkerStyle.TEXT_RIGHT && !collidesTextRight(marker)) {
            marker.markerStyle = PoiMarker.MarkerStyle.TEXT_RIGHT
            return true
        }
        if (defaultStyle !== PoiMarker.MarkerStyle.TEXT_LEFT && !collidesTextLeft(marker)) {
            marker.markerStyle = PoiMarker.MarkerStyle.TEXT_LEFT
            return true
        }
        return false
    }

    /**
     * Tests only the side already in markerStyle and returns true when that box is free; any other
     * style counts as not free.
     */
    private fun collidesWithCurrentStyle(marker: PoiMarker): Boolean {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4485)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return when (marker.markerStyle) {
            PoiMarker.MarkerStyle.TEXT_RIGHT -> {
                !collidesTextRight(marker)
            }
            PoiMarker.MarkerStyle.TEXT_LEFT -> {
                !collidesTextLeft(marker)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Builds the label-on-left box. Horizontally it runs from x minus (marker width minus 28dp) to
     * x plus 28dp; vertically from y minus 58dp to y plus 7dp. The offsets are stored crosswise:
     * top holds the left offset, right the top offset, and left the right offset. For example,
     * density 3, width 300 px and anchor (500, 800) give the box (284, 626, 584, 821).
     */
    private fun collidesTextLeft(marker: PoiMarker): Boolean {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4488)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null screen point leaves rect empty at the origin, and that empty box still goes
        // through the screen and collision tests.
        val point: Point? = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            params.top = -(getMarkerWidth(marker) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).toInt())
            params.right = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARKER_LEFT_TEXT_WIDTH, Resources.getSystem().displayMetrics).toInt()
            params.left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARKER_LEFT_TEXT_RIGHT, Resources.getSystem().displayMetrics).toInt()
            params.bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARKER_LEFT_TEXT_BOTTOM, Resources.getSystem().displayMetrics).toInt()
            rect.left = point.x + params.top
            rect.top = point.y + params.right
            rect.right = point.x + params.left
            rect.bottom = point.y + params.bottom
            marker.markerAvoidCollisionParams = params
            marker.markerRect = RectF(rect)
            saveMarkerScreenRect(RectF(rect))
        }
        // params here is a member, not the local declared in the block above. The screen test runs
        // only for animated updates, once the map has a width and screenBounds has a positive
        // bottom.
        if (map.right > 0 && params?.animated == true) {
            if (screenBounds.bottom > 0 && !screenBounds.contains(rect)){
                // 屏幕外则碰撞
                return true
            }
        }
        return hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * Mirror of the left box: it runs from x minus 28dp to x plus (marker width minus 28dp), with
     * the same vertical span. The same example gives (416, 626, 716, 821), so the anchor sits 28dp
     * inside the left edge.
     */
    private fun collidesTextRight(marker: PoiMarker): Boolean {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4486)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val point: Point? = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            params.top = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).toInt()
            params.right = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARKER_LEFT_TEXT_WIDTH, Resources.getSystem().displayMetrics).toInt()
            params.left = getMarkerWidth(marker) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).toInt()
            params.bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARKER_RIGHT_TEXT_BOTTOM, Resources.getSystem().displayMetrics).toInt()
            rect.left = point.x + params.top
            rect.top = point.y + params.right
            rect.right = point.x + params.left
            rect.bottom = point.y + params.bottom
            marker.markerAvoidCollisionParams = params
            marker.markerRect = RectF(rect)
            saveMarkerScreenRect(RectF(rect))
        }

        // Same screen rule as the left box: a box that reaches outside the saved screen area
        // counts as colliding.
        if (map.right > 0 && params?.animated == true) {
            if (screenBounds.bottom > 0 && !screenBounds.contains(rect)){
                // 屏幕外则碰撞
                return true
            }
        }
        return hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * Returns null unless PatchProxy handles the call, so this class supplies no separate icon
     * box.
     */
    override fun computeIconRect(marker: PoiMarker): RectF? {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4484)
        if (result.isSupported) {
            return result.result as RectF?
        }
        return null
    }

    /**
     * Always TEXT_RIGHT unless PatchProxy handles the call, which is why canDisplay tests the
     * right side first.
     */
    private fun defaultStyle(marker: PoiMarker): PoiMarker.MarkerStyle {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4489)
        if (result.isSupported) {
            return result.result as PoiMarker.MarkerStyle
        }
        return PoiMarker.MarkerStyle.TEXT_RIGHT
    }

    /**
     * The width comes from measuring the standard marker view with the marker's standard info
     * style, which may be null here.
     */
    private fun getMarkerWidth(marker: PoiMarker): Int {
        val result = PatchProxy.proxy1Para(marker, this, MapStandardAvoidCollisionImplV2::class.java, 4491)
        if (result.isSupported) {
            return result.result as Int
        }
        return MapStandardMarkerViewV2.measureWidth(marker.markerInfo.mapMarkerStyle?.standardInfoStyle)
    }

    /**
     * Values are in dp and are converted with the system display metrics on every check.
     * LEFT_TEXT_WIDTH also serves as the box height above the anchor for both sides.
     */
    companion object {
        private const val DEFAULT_MARKER_LEFT_TEXT_RIGHT = 28f
        private const val DEFAULT_MARKER_LEFT_TEXT_BOTTOM = 7f
        private const val DEFAULT_MARKER_LEFT_TEXT_WIDTH = 58f

        private const val DEFAULT_MARKER_RIGHT_TEXT_BOTTOM = 7f
    }
}

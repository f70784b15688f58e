/*
 * Decides, for each POI marker, whether it shows in full, shows as a small mini form, or hides. It
 * does this by placing a label rectangle in one of four quadrants around the marker's screen point
 * and testing that rectangle for collision. updateParams drives the flow from the marker's
 * previous status: it either re-tests the stored style through overlapsAtStyle or searches the
 * quadrants through canDisplay, which starts from chooseMarkerStyle. Each place method projects
 * the position with map and sizes the rectangle from getVerticalOffset and getHorizontalOffset. It
 * then writes the rect and offsets onto the marker, records the rect with saveMarkerScreenRect,
 * and asks hasCollision, so every place call leaves side effects even when it reports a collision.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.getDescLength
import com.lorvodex.redmap.basepoimap.utils.getTitleLength
import com.lorvodex.redmap.basepoimap.utils.toLatLng

open class MapStandardAvoidCollisionImpl protected constructor() : BaseAvoidCollisionImpl() {

    companion object {
        /**
         * Every size here is a dp value converted to pixels once, when the companion initialises,
         * using the system display metrics and truncated by toInt; getMarkerHeight charges this
         * width for each title character.
         */
        @JvmField
        val CHAR_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * getMarkerHeight uses this as the width for each description character.
         */
        @JvmField
        val ICON_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            9f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Size that getMarkerHeight returns when the marker has no standard info style.
         */
        @JvmField
        val DEFAULT_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            120f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Label height for titles longer than nine characters; getVerticalOffset lowers it by
         * DESC_HEIGHT_OFFSET when the description is empty.
         */
        @JvmField
        val LONG_TEXT_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            68f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Label height for titles of nine characters or fewer, and for markers with no info style.
         */
        @JvmField
        val SHORT_TEXT_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            52f, Resources.getSystem().displayMetrics
        ).toInt()
        @JvmField
        val DESC_HEIGHT_OFFSET = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Part of each placement rectangle that lies on the near side of the marker point
         * horizontally; getHorizontalOffset subtracts it from the full label width.
         */
        @JvmField
        val PIN_SIZE = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Fixed text width used for any title longer than nine characters.
         */
        @JvmField
        val MAX_LONG_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 90f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Upper limit on the title width before it is compared with the description width.
         */
        @JvmField
        val MAX_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 110f, Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Supplies no icon rectangle for this style.
     */
    override fun computeIconRect(marker: PoiMarker): RectF? {
        return null
    }

    /**
     * 根据碰撞结果更新覆盖物的显示状态
     */
    override fun updateParams(params: AvoidCollisionParams) {
        resetParams(params)
        val marker = params.poiMarker
        // 检查选中点和备选点，不进行碰撞检测
        if (marker.isSelectMarker) {
            // A selected marker is set back to pending display before the id check, so this
            // happens even when the early return below is taken.
            marker.setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY) // 更新选中点，需要将maker恢复到待显示状态
        }
        // 避免碰撞逻辑时，选中Marker和备选Marker无需再进行碰撞逻辑
        val curId = marker.markerInfo.id
        val extraId = params.extraMarker?.markerInfo?.id
        // TextUtils.equals treats two nulls as equal, so with no extra marker a marker whose id is
        // null also returns here; on a match, the marker's mini state and selected flag are left
        // as they are.
        if (TextUtils.equals(curId, extraId)) {
            return
        }
        // Cleared only after the extra-marker check, so the marker that matches extraMarker keeps
        // its selected flag.
        marker.isSelectMarker = false

        // 不在指定区域内的直接隐藏
        val bounds = params.bounds
        // A null bounds skips the region test, and the marker goes straight on to the collision
        // checks.
        if (bounds != null && !bounds.contains(marker.markerInfo.toLatLng())) {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            return
        }
        // A marker already shown is re-tested only at its current style, so a displayed full
        // marker is never moved to another quadrant here; it keeps its style, turns mini, or
        // hides.
        if (marker.markerStatus == PoiMarker.MarkerStatus.DISPLAYED) { // 如果上一次处于显示状态，检查是否还能显示
            // 先判断样式，看能否在之前的样式下显示；小图标状态下放不下时再尝试其他样式
            val cannotDisplay = if (marker.isMini) {
                // overlapsAtStyle is true when the stored style is free. For a mini marker,
                // canDisplay runs only when that style collides and may move it to another free
                // quadrant; cannotDisplay is true only when canDisplay also fails.
                !overlapsAtStyle(marker) && !canDisplay(marker)
            } else {
                !overlapsAtStyle(marker)
            }
            if (cannotDisplay) {
                if (params.autoScale) {
                    val markerOptions =
                        marker.markerInfo.mapMarkerStyle
                    val infoStyle = markerOptions?.standardInfoStyle
                    // With auto scale and either no info style or one that shows its pin, a
                    // crowded marker shrinks to mini instead of hiding, and no status is set on
                    // this path.
                    if (infoStyle == null || infoStyle.showPin) {
                        marker.isMini = true
                    } else {
                        setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                    }
                } else {
                    setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                }
            } else {
                // A free style brings back the full form.
                marker.isMini = false
            }
            return
        }
        // 隐藏状态，如果可以显示
        if (canDisplay(marker)) {
            setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
            return
        }
        // No quadrant is free: with auto scale and a pin the marker shows as mini, otherwise it
        // hides.
        if (params.autoScale) {
            // 隐藏-》显示，显示小点
            val markerOptions =
                marker.markerInfo.mapMarkerStyle
            val infoStyle = markerOptions?.standardInfoStyle
            if (infoStyle == null || infoStyle.showPin) {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
                marker.isMini = true
            } else {
                setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            }
        } else {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
        }
    }

    /**
     * 之前已假设是显示过的，查看是否还能按照之前的细节显示
     */
    fun overlapsAtStyle(marker: PoiMarker): Boolean {
        // Returns true when the saved style has no collision, because each place method reports a
        // collision and is negated here; any style outside the four quadrants gives false. Each
        // call also rewrites the marker's rect and offsets for that style.
        return when (marker.markerStyle) {
            PoiMarker.MarkerStyle.TOP_LEFT -> {
                !placeTopLeft(marker)
            }
            PoiMarker.MarkerStyle.TOP_RIGHT -> {
                !placeTopRight(marker)
            }
            PoiMarker.MarkerStyle.BOTTOM_LEFT -> {
                !placeBottomLeft(marker)
            }
            PoiMarker.MarkerStyle.BOTTOM_RIGHT -> {
                !placeBottomRight(marker)
            }
            else -> false
        }
    }

    /**
     * 判定marker是否可以放置在指定位置，如果可以，更新状态，如果不可以，更换位置继续查看
     *
     * @param marker    需要查看的覆盖物
     */
    override fun canDisplay(marker: PoiMarker): Boolean {
        // A marker with needCollision false passes without any rectangle being placed.
        if (!marker.needCollision) {
            return true
        }
        val markerStyle = chooseMarkerStyle(marker)
        marker.markerStyle = markerStyle
        // 如果当前样式可用
        if (!((markerStyle != PoiMarker.MarkerStyle.TOP_LEFT || placeTopLeft(marker)) && (markerStyle != PoiMarker.MarkerStyle.TOP_RIGHT || placeTopRight(
                marker
            )) && (markerStyle != PoiMarker.MarkerStyle.BOTTOM_LEFT || placeBottomLeft(marker)) && (
                    markerStyle != PoiMarker.MarkerStyle.BOTTOM_RIGHT || placeBottomRight(
                        marker
                    )))
        ) {
            return true
        } else if (markerStyle != PoiMarker.MarkerStyle.TOP_RIGHT && !placeTopRight(marker)) {
            marker.markerStyle = PoiMarker.MarkerStyle.TOP_RIGHT
            return true
        } else if (markerStyle != PoiMarker.MarkerStyle.TOP_LEFT && !placeTopLeft(marker)) {
            marker.markerStyle = PoiMarker.MarkerStyle.TOP_LEFT
            return true
        } else if (markerStyle != PoiMarker.MarkerStyle.BOTTOM_RIGHT && !placeBottomRight(marker)) {
            marker.markerStyle = PoiMarker.MarkerStyle.BOTTOM_RIGHT
            return true
        } else if (markerStyle != PoiMarker.MarkerStyle.BOTTOM_LEFT && !placeBottomLeft(marker)) {
            marker.markerStyle = PoiMarker.MarkerStyle.BOTTOM_LEFT
            return true
        }
        // On failure the marker keeps the style from chooseMarkerStyle but holds the rect of the
        // last quadrant tried: bottom left, or bottom right when bottom left was chosen.
        return false
    }

    /**
     * @param marker PoiMarker
     * @return 是否有碰撞
     */
    fun placeTopLeft(marker: PoiMarker): Boolean {
        // Returns true on collision. The rectangle ends at the point's y and rises by the label
        // height; it runs from x minus getHorizontalOffset to x plus PIN_SIZE. For example, at
        // density 1 with offsets 56 and 106 and point (500, 800), it spans left 394, top 744,
        // right 532, bottom 800.
        val markerPoint = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        // If the position cannot be projected, the rect stays empty, the marker keeps its old rect
        // and offsets, and the empty rect is still tested.
        if (markerPoint != null) {
            val params = MarkerAvoidCollisionParams()
            // The local names are crossed: horizontalOffset holds the label height and
            // verticalOffset holds the width beyond the pin.
            val horizontalOffset = getVerticalOffset(marker)
            val verticalOffset = getHorizontalOffset(marker)
            // Each params field here is a signed offset from the marker point: top becomes the
            // left edge, right the upward extent, and left the right edge.
            params.top = -verticalOffset
            params.right = -horizontalOffset
            params.left = PIN_SIZE
            // Scale is copied from the shared collision rect when one is set; otherwise the params
            // default is kept.
            val collisionRect = avoidCollisionParams?.collisionRect
            if (collisionRect != null) {
                params.scale = collisionRect.scale
            }
            rect.right = markerPoint.x + params.left
            rect.bottom = markerPoint.y
            rect.top = rect.bottom + params.right
            rect.left = markerPoint.x + params.top
            marker.markerAvoidCollisionParams = params
            marker.setMarkerRect(RectF(rect))
            // The rect is recorded before the collision test, so this happens whether or not this
            // placement is kept.
            saveMarkerScreenRect(RectF(rect))
        }
        return hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * @param marker PoiMarker
     * @return 是否有碰撞
     */
    fun placeTopRight(marker: PoiMarker): Boolean {
        // Mirror of placeTopLeft, with the pin width to the left of the point and the rest of the
        // width to the right. At density 1 with offsets 56 and 106 at (500, 800), it spans 468 to
        // 606 by 744 to 800.
        val markerPoint = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        if (markerPoint != null) {
            val params = MarkerAvoidCollisionParams()
            val horizontalOffset = getVerticalOffset(marker)
            val verticalOffset = getHorizontalOffset(marker)
            params.top = -PIN_SIZE
            params.right = -horizontalOffset
            params.left = verticalOffset
            val collisionRect = avoidCollisionParams?.collisionRect
            if (collisionRect != null) {
                params.scale = collisionRect.scale
            }
            rect.left = markerPoint.x + params.top
            rect.bottom = markerPoint.y
            rect.top = rect.bottom + params.right
            rect.right = markerPoint.x + params.left
            marker.markerAvoidCollisionParams = params
            marker.setMarkerRect(RectF(rect))
            saveMarkerScreenRect(RectF(rect))
        }
        return hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * @param marker PoiMarker
     * @return 是否有碰撞
     */
    fun placeBottomLeft(marker: PoiMarker): Boolean {
        // Same horizontal extent as placeTopLeft, but the rectangle starts at the point's y and
        // extends downward; params.bottom carries the height and params.right is zero.
        val markerPoint = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        if (markerPoint != null) {
            val params = MarkerAvoidCollisionParams()
            val horizontalOffset = getVerticalOffset(marker)
            val verticalOffset = getHorizontalOffset(marker)
            params.top = -verticalOffset
            params.right = 0
            params.left = PIN_SIZE
            params.bottom = horizontalOffset
            val collisionRect = avoidCollisionParams?.collisionRect
            if (collisionRect != null) {
                params.scale = collisionRect.scale
            }
            rect.left = markerPoint.x + params.top
            rect.top = markerPoint.y
            rect.bottom = rect.top + params.bottom
            rect.right = markerPoint.x + params.left
            marker.markerAvoidCollisionParams = params
            marker.setMarkerRect(RectF(rect))
            saveMarkerScreenRect(RectF(rect))
        }
        return hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * @param marker PoiMarker
     * @return 是否有碰撞
     */
    fun placeBottomRight(marker: PoiMarker): Boolean {
        // Combines the horizontal extent of placeTopRight with the downward height of
        // placeBottomLeft; at density 1 with offsets 56 and 106 at (500, 800), it spans 468 to 606
        // by 800 to 856.
        val markerPoint = map.toScreenLocation(marker.markerInfo.toLatLng())
        val rect = Rect()
        if (markerPoint != null) {
            val params = MarkerAvoidCollisionParams()
            val horizontalOffset = getVerticalOffset(marker)
            val verticalOffset = getHorizontalOffset(marker)
            params.top = -PIN_SIZE
            params.right = 0
            params.left = verticalOffset
            params.bottom = horizontalOffset
            val collisionRect = avoidCollisionParams?.collisionRect
            if (collisionRect != null) {
                params.scale = collisionRect.scale
            }
            rect.left = markerPoint.x + params.top
            rect.top = markerPoint.y
            rect.bottom = rect.top + params.bottom
            rect.right = markerPoint.x + params.left
            marker.markerAvoidCollisionParams = params
            marker.setMarkerRect(RectF(rect))
            saveMarkerScreenRect(RectF(rect))
        }
        return hasCollision(RectF(rect), marker.markerInfo.id)
    }

    /**
     * 选择合适的可以防止 marker 的位置
     *
     * @param marker PoiMarker
     * @return markerStyle
     */
    fun chooseMarkerStyle(marker: PoiMarker): PoiMarker.MarkerStyle {
        // Picks the quadrant from the screen half the point falls in, comparing x with
        // screenSize[0] / 2 and y with screenSize[1] / 2, and a point on a midline counts as right
        // or bottom. For example, with 1080 by 2340, (300, 1500) gives BOTTOM_LEFT. A point that
        // cannot be projected defaults to BOTTOM_LEFT.
        val markerPoint = map.toScreenLocation(marker.markerInfo.toLatLng())
        return if (markerPoint != null) {
            if (markerPoint.x < screenSize[0] / 2) {
                if (markerPoint.y < screenSize[1] / 2) {
                    PoiMarker.MarkerStyle.TOP_LEFT
                } else {
                    PoiMarker.MarkerStyle.BOTTOM_LEFT
                }
            } else {
                if (markerPoint.y < screenSize[1] / 2) {
                    PoiMarker.MarkerStyle.TOP_RIGHT
                } else {
                    PoiMarker.MarkerStyle.BOTTOM_RIGHT
                }
            }
        } else PoiMarker.MarkerStyle.BOTTOM_LEFT
    }

    /**
     * 获取可允许的Offset值
     *
     * @param marker PoiMarker
     * @return height
     */
    fun getVerticalOffset(marker: PoiMarker): Int {
        // Label height used by every place method. For example, a title of 12 characters with an
        // empty description gives 68 − 12 = 56 dp, while a title of 6 characters gives 52 dp
        // whatever the description; each term is truncated to pixels separately.
        val markerOptions = marker.markerInfo.mapMarkerStyle
        val infoStyle = markerOptions?.standardInfoStyle
        if (infoStyle != null) {
            var height = if (getTitleLength(infoStyle) > 9) {
                LONG_TEXT_HEIGHT
            } else {
                SHORT_TEXT_HEIGHT
            }
            if (TextUtils.isEmpty(infoStyle.desc) && getTitleLength(infoStyle) > 9) {
                height -= DESC_HEIGHT_OFFSET
            }
            return height
        }
        return SHORT_TEXT_HEIGHT
    }

    /**
     * 获取可允许的Offset值
     *
     * @param marker PoiMarker
     * @return height
     */
    fun getHorizontalOffset(marker: PoiMarker): Int {
        // Width of the label past the PIN_SIZE part; with the default size it is 120 − 32 = 88 dp.
        return getMarkerHeight(marker) - PIN_SIZE
    }

    /**
     * 获取可允许的高度值
     *
     * @param marker PoiMarker
     * @return height
     */
    fun getMarkerHeight(marker: PoiMarker): Int {
        // Returns the full label width that the place methods use horizontally, not a height.
        val markerOptions = marker.markerInfo.mapMarkerStyle
        val infoStyle = markerOptions?.standardInfoStyle
        if (infoStyle != null) {
            var textMaxWidth =
                if (getTitleLength(infoStyle) > 9) MAX_LONG_WIDTH else getTitleLength(infoStyle) * CHAR_WIDTH
            textMaxWidth = Math.min(textMaxWidth, MAX_WIDTH)
            val descWidth = getDescLength(infoStyle) * ICON_WIDTH
            // The wider of title and description wins; at density 1, a title of 5 and a
            // description of 10 give max(60, 90) = 90, then 138 after padding.
            textMaxWidth = textMaxWidth.coerceAtLeast(descWidth)
            // Four fixed paddings of 2, 30, 6 and 10 dp follow, 48 dp in all, each truncated to
            // pixels separately.
            textMaxWidth += TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f, Resources.getSystem().displayMetrics
            ).toInt()
            textMaxWidth += TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f, Resources.getSystem().displayMetrics
            ).toInt()
            textMaxWidth += TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f, Resources.getSystem().displayMetrics
            ).toInt()
            textMaxWidth += TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f, Resources.getSystem().displayMetrics
            ).toInt()
            return textMaxWidth
        }
        return DEFAULT_HEIGHT
    }
}

/*
 * Decides on each refresh whether a POI marker is shown full size, shrunk to its mini form, or
 * hidden, by testing box-shaped label areas against other markers on screen. updateParams first
 * handles the selected marker and markers outside the bounds. It then sends the rest to
 * canDisplay, which picks a preferred corner from the marker's screen position through chooseStyle
 * and falls back to the other corners. Each fit method projects the marker, builds a box from dp
 * offsets, stores it on the marker and returns hasCollision for it, so a true result means the box
 * overlaps something.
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
import com.lorvodex.redmap.basepoimap.utils.getTitleLength
import com.lorvodex.redmap.basepoimap.utils.toLatLng

open class MapStandardActivityAvoidCollisionImpl protected constructor() : BaseAvoidCollisionImpl() {
    companion object {
        /**
         * These dp sizes are converted to pixels once, when the class loads, using the system
         * display metrics, and each is rounded to whole pixels on its own.
         */
        private val largeLabelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt()
        private val markerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, Resources.getSystem().displayMetrics).toInt()
        private val markerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics).toInt()
        private val labelCharWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            12f, Resources.getSystem().displayMetrics).toInt()
        private val pinOffsetHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, Resources.getSystem().displayMetrics).toInt()
        private val pinHalfWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics).toInt()
        private val fallbackWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7 * 20f, Resources.getSystem().displayMetrics).toInt()
        private val defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, Resources.getSystem().displayMetrics).toInt()
        private val tallHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 91f, Resources.getSystem().displayMetrics).toInt()
        private val descSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            12f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun updateParams(params: AvoidCollisionParams) {
        resetParams(params)
        val poiMarker = params.poiMarker
        val selectMarker = params.extraMarker
        // A marker flagged as selected is set to PENDING_DISPLAY first. If it is also the extra
        // marker, the method returns just below with the flag kept, so it gets no collision test.
        if (poiMarker.isSelectMarker) {
            poiMarker.markerStatus = PoiMarker.MarkerStatus.PENDING_DISPLAY
        }
        val curId = poiMarker.markerInfo.id
        val selectId = selectMarker?.markerInfo?.id
        // TextUtils.equals treats two null ids as equal, so a marker with no id also returns here
        // when there is no extra marker or that marker has no id.
        if (TextUtils.equals(curId, selectId)) {
            return
        }
        poiMarker.isSelectMarker = false
        val mapBounds = params.bounds
        // A marker whose position lies outside the visible bounds is hidden; when bounds are null
        // this check is skipped.
        if (mapBounds != null && !mapBounds.contains(poiMarker.markerInfo.toLatLng())) {
            setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
            return
        }

        val isDisplayed = poiMarker.markerStatus == PoiMarker.MarkerStatus.DISPLAYED
        if (isDisplayed) {
            // A colliding mini marker gets one try through canDisplay to move to another corner.
            // Short-circuiting means canDisplay runs only in that case, and it may change
            // markerStyle. A colliding full-size marker is never re-placed; it is shrunk or hidden
            // instead.
            val tempFlag1 = poiMarker.isMini && !isStyleValid(poiMarker) &&
                    !canDisplay(poiMarker)
            val tempFlag2 = !poiMarker.isMini && !isStyleValid(poiMarker)
            if (tempFlag1 || tempFlag2) {
                if (params.autoScale) {
                    val styleTemp = poiMarker.markerInfo.mapMarkerStyle
                    // Markers that explicitly hide their pin cannot shrink to the mini form
                    if (styleTemp?.standardInfoStyle?.showPin == false) {
                        setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                    } else {
                        poiMarker.isMini = true
                    }
                } else {
                    setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                }
            } else {
                // This is reached when the current placement is free or canDisplay found a new
                // corner, so a mini marker is restored to full size.
                poiMarker.isMini = false
            }
        } else {
            // A marker not yet displayed is shown full size when any corner is free. Otherwise it
            // is shown mini if autoScale is on and its pin isn't turned off, and hidden in every
            // other case.
            if (canDisplay(poiMarker)) {
                setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
            } else {
                if (params.autoScale) {
                    val styleTemp = poiMarker.markerInfo.mapMarkerStyle
                    if (styleTemp?.standardInfoStyle?.showPin == false) {
                        setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                    } else {
                        setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
                        poiMarker.isMini = true
                    }
                } else {
                    setMarkerStatus(PoiMarker.MarkerStatus.HIDE)
                }
            }
        }
    }

    override fun canDisplay(marker: PoiMarker): Boolean {
        // Markers that opt out of collision are always displayable, and their style and box are
        // left unchanged.
        if (!marker.needCollision) {
            return true
        } else {
            val style = chooseStyle(marker)
            marker.markerStyle = style
            val collides: Boolean
            if (style == PoiMarker.MarkerStyle.TOP_LEFT && !fitTopLeft(marker)) {
                collides = false
            } else if (style == PoiMarker.MarkerStyle.TOP_RIGHT && !fitTopRight(marker)) {
                collides = false
            } else {
                // collides is true when the preferred corner overlaps. A TOP_LEFT or TOP_RIGHT
                // that already collided yields true here because its style isn't BOTTOM_RIGHT, so
                // no fit method runs twice.
                collides = style != PoiMarker.MarkerStyle.BOTTOM_RIGHT || fitBottomRight(marker)
            }

            if (!collides) {
                return true
            } else {
                // The preferred placement collides: try the other placements in turn
                if (style != PoiMarker.MarkerStyle.TOP_LEFT && !fitTopLeft(marker)) {
                    // Each fit call overwrites markerRect and markerAvoidCollisionParams and
                    // passes its box to saveMarkerScreenRect. On success, the marker therefore
                    // carries the box of the corner now set in markerStyle.
                    marker.markerStyle = PoiMarker.MarkerStyle.TOP_LEFT
                } else if (style != PoiMarker.MarkerStyle.TOP_RIGHT && !fitTopRight(marker)) {
                    marker.markerStyle = PoiMarker.MarkerStyle.TOP_RIGHT
                } else if (style != PoiMarker.MarkerStyle.BOTTOM_RIGHT && !fitBottomRight(marker)) {
                    marker.markerStyle = PoiMarker.MarkerStyle.BOTTOM_RIGHT
                } else {
                    // All three corners collide, so the caller shrinks or hides the marker.
                    return false
                }

                return true
            }
        }
    }

    private fun chooseStyle(marker: PoiMarker): PoiMarker.MarkerStyle {
        // Example on a 1080×2340 screen: (300, 2000) gives TOP_LEFT, (700, 900) gives TOP_RIGHT
        // and (700, 1500) gives BOTTOM_RIGHT.
        val point = iMapFactory.toScreenLocation(marker.markerInfo.toLatLng())
        if (point != null) {
            if (point.x < (screenSize[0] / 2)) {
                return PoiMarker.MarkerStyle.TOP_LEFT
            } else {
                return if (point.y < screenSize[1] / 2) PoiMarker.MarkerStyle.TOP_RIGHT
                else PoiMarker.MarkerStyle.BOTTOM_RIGHT
            }
        }
        // With no screen point, the marker defaults to TOP_LEFT.
        return PoiMarker.MarkerStyle.TOP_LEFT
    }

    override fun computeIconRect(marker : PoiMarker) : RectF? {
        // No icon rectangle is supplied; the geometry here comes only from the boxes built by the
        // fit methods.
        return null
    }

    // True when the marker's current placement is free of collisions
    private fun isStyleValid(marker: PoiMarker): Boolean {
        // Unlike canDisplay, this ignores needCollision, and any other style counts as invalid.
        return when (marker.markerStyle) {
            PoiMarker.MarkerStyle.TOP_LEFT -> !fitTopLeft(marker)
            PoiMarker.MarkerStyle.TOP_RIGHT -> !fitTopRight(marker)
            PoiMarker.MarkerStyle.BOTTOM_RIGHT -> !fitBottomRight(marker)
            else -> false
        }
    }

    private fun fitTopLeft(marker: PoiMarker): Boolean {
        val point = iMapFactory.toScreenLocation(marker.markerInfo.toLatLng())
        val screenRect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            // The offsets are stored under the field names as assigned here, not as the matching
            // screen edges. Horizontally the box runs from the box width left of the point to
            // pinOffsetHeight right of it. Vertically it runs from the label height above the
            // point down to the point.
            params.top = -computeBoxWidth(marker)
            params.right = -getLabelWidth(marker)
            params.left = pinOffsetHeight
            params.bottom = 0
            // When this.params yields a collision rect, the offsets are passed through scale with
            // its scale value before they are added to the point.
            this.params?.findCollisionRect()?.let {
                params.scale(it.scale) }
            screenRect.right = point.x + params.left
            screenRect.bottom = point.y
            screenRect.top = point.y + params.right
            screenRect.left = point.x + params.top
            marker.markerAvoidCollisionParams = params
            marker.markerRect = RectF(screenRect)
            saveMarkerScreenRect(RectF(screenRect))
        }
        // With no screen point, the rect stays empty at the origin and the marker's stored box
        // isn't updated, yet hasCollision is still asked about that empty rect.
        return hasCollision(RectF(screenRect), marker.markerInfo.id)
    }

    private fun fitTopRight(marker: PoiMarker): Boolean {
        val point = iMapFactory.toScreenLocation(marker.markerInfo.toLatLng())
        val screenRect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            // The box starts pinHalfWidth left of the point, extends the box width to the right,
            // and sits above the point by the label height.
            params.top = -pinHalfWidth
            params.right = -getLabelWidth(marker)
            params.left = computeBoxWidth(marker)
            params.bottom = 0
            this.params?.findCollisionRect()?.let { params.scale(it.scale) }
            screenRect.left = point.x + params.top
            screenRect.bottom = point.y
            screenRect.top = point.y + params.right
            screenRect.right = point.x + params.left
            marker.markerAvoidCollisionParams = params
            marker.markerRect = RectF(screenRect)
            saveMarkerScreenRect(RectF(screenRect))
        }
        return hasCollision(RectF(screenRect), marker.markerInfo.id)
    }

    private fun fitBottomRight(marker: PoiMarker): Boolean {
        val point = iMapFactory.toScreenLocation(marker.markerInfo.toLatLng())
        val screenRect = Rect()
        if (point != null) {
            val params = MarkerAvoidCollisionParams()
            // The horizontal span is the same as TOP_RIGHT, but the box hangs below the point,
            // with params.bottom carrying the label height.
            params.top = -pinHalfWidth
            params.right = 0
            params.left = computeBoxWidth(marker)
            params.bottom = getLabelWidth(marker)
            this.params?.findCollisionRect()?.let { params.scale(it.scale) }
            screenRect.left = point.x + params.top
            screenRect.top = point.y
            screenRect.bottom = point.y + params.bottom
            screenRect.right = point.x + params.left
            marker.markerAvoidCollisionParams = params
            marker.markerRect = RectF(screenRect)
            saveMarkerScreenRect(RectF(screenRect))
        }
        return hasCollision(RectF(screenRect), marker.markerInfo.id)
    }

    /**
     * The result is used as a vertical size. Titles longer than three characters give 91 dp, or 79
     * dp if there is no description; otherwise it is 75 dp, which is also the value when there is
     * no standard info style.
     */
    private fun getLabelWidth(marker: PoiMarker): Int {
        val style = marker.markerInfo.mapMarkerStyle
        return style?.standardInfoStyle?.let { standardInfoStyle ->
            val height = if (standardInfoStyle.getTitleLength() > 3) tallHeight else defaultHeight
            if (TextUtils.isEmpty(standardInfoStyle.desc) && standardInfoStyle.getTitleLength() > 3) {
                height - descSpacing
            } else {
                height
            }
        } ?: defaultHeight
    }

    /**
     * Up to three title characters take 12 dp each, and longer titles take a flat 36 dp; 40 + 70 −
     * 29 dp is then added. For example, a 2-character title gives 24 + 81 = 105 dp, a 5-character
     * title gives 117 dp, and no style gives 140 dp.
     */
    private fun computeBoxWidth(marker: PoiMarker): Int {
        val style = marker.markerInfo.mapMarkerStyle
        return style?.standardInfoStyle?.let { standardInfoStyle ->
            val labelWidth = if (standardInfoStyle.getTitleLength() > 3) {
                largeLabelWidth
            } else {
                standardInfoStyle.getTitleLength() * labelCharWidth
            }
            labelWidth + markerPadding + markerWidth - pinHalfWidth
        } ?: fallbackWidth
    }
}

/*
 * Decides whether a POI marker may be shown without overlapping markers ahead of it. updateParams
 * stores the AvoidCollisionParams and asks the subclass hooks computeIconRect and computeTitleRect
 * for screen rectangles. It writes them onto params.poiMarker as markerRect and
 * downgradeMarkerRect. canDisplay and hasCollision then test that rectangle against the extra
 * marker's area and against markers iterated earlier in params.markers. The params field is the
 * state all methods share: until updateParams runs, saving and status changes do nothing.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import com.lorvodex.redmap.basepoimap.marker.interfaces.IAvoidCollisionInterface
import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.MarkerAvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.utils.dp108
import com.lorvodex.redmap.basepoimap.utils.dp86
import com.lorvodex.redmap.basepoimap.utils.dp96
import com.lorvodex.redmap.basepoimap.utils.getTitleLength
import com.lorvodex.redmap.basepoimap.utils.toLatLng
import com.lorvodex.utils.core.ScreenUtils
import com.lorvodex.xymap.XYMapView

abstract class BaseAvoidCollisionImpl(val map: XYMapView) : IAvoidCollisionInterface {

    /**
     * Fetched from ScreenUtils once, on first access, and cached for the lifetime of the instance.
     */
    val screenSize: IntArray by lazy {

        ScreenUtils.getScreenSize()
    }

    /**
     * Replaced on every updateParams call, so hasCollision, saveMarkerScreenRect and
     * setMarkerStatus act on the most recently registered marker.
     */
    var params: AvoidCollisionParams? = null

    override fun updateParams(params: AvoidCollisionParams) {

        this.params = params

        val poiMarker = params.poiMarker

        // Both rectangles are computed before saving because saveMarkerScreenRect overwrites both
        // fields at once. A subclass's computeIconRect also stores edge offsets in
        // markerAvoidCollisionParams, which resolveCollision later reuses.
        val markerRect = computeIconRect(poiMarker)

        val markerTitleRect = computeTitleRect(poiMarker)

        saveMarkerScreenRect(markerRect, markerTitleRect)
    }

    /**
     *  这里需要生成[PoiMarker.markerAvoidCollisionParams]，为resolveCollision(poiMarker: PoiMarker)提供需要的数据
     */
    open fun computeIconRect(poiMarker: PoiMarker): RectF? {
        // A null icon rect makes hasCollision report a collision, so without an override a marker
        // that needs collision checks never passes canDisplay.
        return null
    }

    open fun computeTitleRect(poiMarker: PoiMarker): RectF? {

        return null
    }

    /**
     * Rebuilds the icon rectangle at the marker's current screen position from previously saved
     * offsets. The offsets are read as subclasses store them: top and left hold the x offsets of
     * the left and right edges, and right and bottom hold the y offsets of the top and bottom
     * edges.
     */
    override fun resolveCollision(poiMarker: PoiMarker) {

        val markerPositionLatLng = poiMarker.markerInfo.toLatLng()

        val markerPositionAtScreen = map.toScreenLocation(markerPositionLatLng)

        val rect = Rect()

        // Without saved offsets there is nothing to rebuild, so the marker keeps its previous
        // rect.
        val avoidCollisionParams = poiMarker.markerAvoidCollisionParams ?: return

        if (markerPositionAtScreen != null) {
            rect.right = markerPositionAtScreen.x + avoidCollisionParams.left

            rect.bottom = markerPositionAtScreen.y + avoidCollisionParams.bottom

            rect.top = markerPositionAtScreen.y + avoidCollisionParams.right

            rect.left = markerPositionAtScreen.x + avoidCollisionParams.top

            poiMarker.markerAvoidCollisionParams =
                    MarkerAvoidCollisionParams(avoidCollisionParams.left, avoidCollisionParams.top, avoidCollisionParams.right, avoidCollisionParams.bottom)

            // The rect goes to params.poiMarker, the marker from the last updateParams call. The
            // omitted titleRect resets downgradeMarkerRect to null.
            saveMarkerScreenRect(RectF(rect))
        }

    }

    /**
     * Markers with needCollision false always pass. Others pass only if their markerRect overlaps
     * nothing that hasCollision checks.
     */
    open fun canDisplay(poiMarker: PoiMarker): Boolean {

        if (!poiMarker.needCollision) {
            return true
        }

        return !hasCollision(poiMarker.markerRect, poiMarker.markerInfo.id)
    }

    fun hasCollision(rect: RectF?, id: String, downgrade: Boolean = false): Boolean {

        // A marker without a screen rect counts as colliding, so canDisplay never shows it.
        if (rect == null) {
            return true
        }

        val params = this.params ?: return false

        val extraMarker = params.extraMarker

        // 与额外标记所占区域相交也视为碰撞
        if (extraMarker != null) {

            val markerPositionLatLng = extraMarker.markerInfo.toLatLng()

            val markerPositionAtScreen = map.toScreenLocation(markerPositionLatLng)

            if (markerPositionAtScreen != null) {

                // The extra marker's box is dp86 wide, centered on its point, and ends at that
                // point. Its height is dp108 when the standard title is longer than 5 characters,
                // else dp96. For example, a 6-character title at screen point (500, 800) spans x
                // from 500−dp86/2 to 500+dp86/2 and y from 800−dp108 to 800.
                val extraRect = RectF(
                        (markerPositionAtScreen.x - dp86 / 2).toFloat(),
                        (markerPositionAtScreen.y - (if ((extraMarker.markerInfo.mapMarkerStyle?.standardInfoStyle?.getTitleLength()
                                        ?: 0) > 5) dp108 else dp96)).toFloat(),
                        (markerPositionAtScreen.x + dp86 / 2).toFloat(),
                        markerPositionAtScreen.y.toFloat()
                )

                if (extraRect.intersects(rect.left, rect.top, rect.right, rect.bottom)) {

                    return true
                }
            }
        }

        params.markers
                .forEach {

                    val marker = it.value

                    if (marker.needCollision) {

                        // 遍历到自身为止，只与排在前面的标记比较
                        if (TextUtils.equals(marker.markerInfo.id, id)) {

                            return false
                        }

                        // The extra marker was already tested through its own box above, so its
                        // entry in the map is skipped.
                        if (TextUtils.equals(marker.markerInfo.id, params.extraMarker?.markerInfo?.id)) {
                            return@forEach
                        }

                        // Hidden, deleted and mini markers are not counted as occupying screen
                        // space.
                        if (marker.markerStatus == PoiMarker.MarkerStatus.HIDE) {
                            return@forEach
                        }
                        if (marker.markerStatus == PoiMarker.MarkerStatus.DELETE) {
                            return@forEach
                        }

                        if (marker.isMini) {
                            return@forEach
                        }

                        // With downgrade set, earlier markers are compared by their title rects
                        // instead of their icon rects.
                        val markerRect = if (downgrade) marker.downgradeMarkerRect else marker.markerRect

                        // RectF.intersects requires a strict overlap, so rectangles that only
                        // share an edge do not collide.
                        if (markerRect != null && markerRect.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
                            return true
                        }
                    }
                }

        return false
    }

    fun saveMarkerScreenRect(
        iconRect: RectF?,
        titleRect: RectF? = null
    ) {

        params?.apply {

            poiMarker.markerRect = iconRect

            poiMarker.downgradeMarkerRect = titleRect
        }

    }


    open fun setMarkerStatus(markerStatus: PoiMarker.MarkerStatus) {
        params?.poiMarker?.markerStatus = markerStatus
    }
}

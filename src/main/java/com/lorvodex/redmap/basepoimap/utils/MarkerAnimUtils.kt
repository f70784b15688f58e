/*
 * Plays a three-stage entrance animation on a map marker. Stage one is a 10 ms set that hides the
 * marker and shifts it 3dp up. Stage two is a 150 ms set that moves it to 1dp below, grows it to
 * 1.03 and fades it in. Stage three is a 150 ms set that returns it to its coordinate at scale 1.
 * The stages sit in a queue that the marker's remove listener drains.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYAlphaAnimation
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYScaleAnimation
import com.lorvodex.xymap.core.model.XYTranslateAnimation
import kotlin.collections.ArrayDeque

object MarkerAnimUtils {

    /**
     * Turns a screen point plus a pixel offset back into map coordinates; the result is whatever
     * fromScreenLocation returns, possibly null.
     */
    private fun pixelOffsetToLatLng(
        mapView: XYMapView,
        screenLocation: Point,
        xOffset: Int,
        yOffset: Int
    ): XYLatLng? {
        return mapView.fromScreenLocation(
            Point(
                screenLocation.x + xOffset,
                screenLocation.y + yOffset
            )
        )
    }

    fun createTranslateAnimation(
        map: XYMapView,
        point: Point,
        xOffset: Int,
        yOffset: Int,
        duration: Long
    ): XYAnimation {
        return XYTranslateAnimation(
            pixelOffsetToLatLng(
                map, point, xOffset, yOffset
            )
        ).setDuration(duration)
    }

    fun playAnimIn(marker: XYMarker?, map: XYMapView, latLng: XYLatLng) {
        // A null marker means nothing is animated.
        marker ?: return
        val infoAnimQueue = ArrayDeque<XYAnimation>()
        // If the position cannot be projected to the screen, the translate steps below are skipped
        // and only the alpha and scale steps run.
        val screenLocation = map.toScreenLocation(latLng)
        val animInSet = XYAnimationSet().setDuration(10L)
        screenLocation?.let {
            animInSet.addAnimation(
                createTranslateAnimation(
                    map, it, 0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        -3f,
                        Resources.getSystem().displayMetrics
                    ).toInt(), 10L
                )
            )
        }
        // Alpha from 0 to 0 keeps the marker invisible during the first stage, until the mid stage
        // fades it in.
        animInSet.addAnimation(XYAlphaAnimation(0f, 0f).setDuration(1))
        infoAnimQueue.add(animInSet)

        val animMidSet = XYAnimationSet().setDuration(150L)
        screenLocation?.let {
            animMidSet.addAnimation(
                createTranslateAnimation(
                    map, it, 0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        Resources.getSystem().displayMetrics
                    ).toInt(), 150L
                )
            )
        }

        animMidSet.addAnimation(XYScaleAnimation(1f, 1.03f, 1f, 1.03f).setDuration(150L))
        animMidSet.addAnimation(XYAlphaAnimation(0f, 1f).setDuration(150L))
        infoAnimQueue.add(animMidSet)
        val animOutSet = XYAnimationSet().setDuration(150L)
        animOutSet.addAnimation(XYTranslateAnimation(latLng).setDuration(150L))
        animOutSet.addAnimation(XYScaleAnimation(1.03f, 1f, 1.03f, 1f).setDuration(150L))
        infoAnimQueue.add(animOutSet)

        marker.startAnimation(infoAnimQueue.removeFirst())
        // Each time the listener fires while stages remain, it starts the next stage and calls
        // remove() again, so the three sets run in queue order.
        marker.setRemoveListener {
            if (infoAnimQueue.isNotEmpty()) {
                marker.startAnimation(infoAnimQueue.removeFirst())
                marker.remove()
            }

        }
        marker.remove()
    }

}

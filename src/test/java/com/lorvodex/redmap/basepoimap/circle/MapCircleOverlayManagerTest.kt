/*
 * Replaces the map's addCircle with a stub that records every circle it hands out and notes when
 * each one is removed. The test adds the same one-circle MultiCircle, id c1, twice and then
 * clears. Both drawn circles have to be removed, so adding again under the same id must not lose
 * track of the first drawn circle.
 */
package com.lorvodex.redmap.basepoimap.circle

import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.model.CircleInfo
import com.lorvodex.redmap.basepoimap.model.MultiCircle
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapCircleOverlayManagerTest {

    /**
     * Records the remove call instead of touching a real map.
     */
    private class DrawnCircle : XYCircle() {
        var removed = false
        override fun remove() {
            removed = true
        }
    }

    @Test
    fun aCircleAddedTwiceUnderOneIdLeavesTheMapOnClear() {
        // Initialized with the Robolectric application before the map view is built.
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val drawn = mutableListOf<DrawnCircle>()
        val map = object : XYPOIMapView(RuntimeEnvironment.getApplication()) {
            override fun addCircle(options: XYCircleOptions): XYCircle = DrawnCircle().also { drawn += it }
        }
        val manager = MapCircleOverlayManager(map)
        val circle = MultiCircle(listOf(CircleInfo("c1", listOf(116.4, 39.9), 200.0, "#330000FF", 2f, "#FF0000FF")))
        manager.addCircle(circle)
        manager.addCircle(circle)
        manager.clearCircles()
        // Two draws show the second add drew a new circle rather than reusing the first one.
        assertEquals(2, drawn.size)
        assertTrue(drawn.all { it.removed })
    }
}

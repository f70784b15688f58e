/*
 * Checks that latitudes 0.0 and -0.0 at one longitude give equal points with equal hashes, so a
 * set keeps one.
 */
package com.lorvodex.xymap.core.model

import org.junit.Assert.assertEquals
import org.junit.Test

class XYLatLngTest {

    @Test
    fun pointsThatAreEqualShareOneSetEntry() {
        val points = hashSetOf(XYLatLng(0.0, 121.5), XYLatLng(-0.0, 121.5))
        assertEquals(1, points.size)
    }
}

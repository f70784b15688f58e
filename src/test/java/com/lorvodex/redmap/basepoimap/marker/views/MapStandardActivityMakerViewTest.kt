/*
 * Builds the activity marker view on the Robolectric application with infoStyle null and checks
 * that construction completes with at least one child view.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapStandardActivityMakerViewTest {

    @Test
    fun aMarkerWithoutAnInfoStyleIsBuilt() {
        val view = MapStandardActivityMakerView(RuntimeEnvironment.getApplication(), infoStyle = null)
        assertTrue(view.childCount > 0)
    }
}

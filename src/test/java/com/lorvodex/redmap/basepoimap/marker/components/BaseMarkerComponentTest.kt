/*
 * Builds a marker component on a map whose addMarker returns a plain XYMarkerProxy, with no style
 * and a blank FrameLayout as the view, so only the position handling runs. The test refreshes once
 * at latitude 30 and longitude 120, then updates the info to 31 and 121 and refreshes again with
 * the last flag set. getPosition then has to report the new coordinates rather than the ones the
 * marker was first built with.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import com.lorvodex.redmap.basepoimap.model.IMarkerStyle
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.reuse.proxy.XYMarkerProxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseMarkerComponentTest {
    @Test
    fun aLocationUpdateRebuildsTheMarkerAtTheNewPosition() {
        val context = RuntimeEnvironment.getApplication()
        val map = object : XYMapView(context) {
            override fun addMarker(options: XYMarkerOptions): XYMarker = XYMarkerProxy(options = options)
        }
        val component = object : BaseMarkerComponent<IMarkerStyle>(context, map, MarkerInfo("a", 30.0, 120.0, null)) {
            override fun getStyle(): IMarkerStyle? = null
            override fun createMarkerView(iconDrawable: Drawable?) = FrameLayout(context)
            override fun updateMarkerLayout(params: MarkerRefreshParams, layoutResource: Int, iconResource: Int) {}
        }
        // Only the last argument varies; it is true on the refresh that follows the location
        // change.
        fun params(moved: Boolean) = MarkerRefreshParams(false, PoiMarker.MarkerStyle.TOP_LEFT, false, false, false, moved)
        // The first refresh builds the marker at the original position.
        component.refresh(params(false))
        component.updateInfo(MarkerInfo("a", 31.0, 121.0, null))
        component.refresh(params(true))
        // A delta of 0.0 demands the exact coordinates from the updated info.
        assertEquals(31.0, component.getPosition().latitude, 0.0)
        assertEquals(121.0, component.getPosition().longitude, 0.0)
    }
}

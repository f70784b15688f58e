/*
 * Contract for a user-location overlay: its view, its position as a readable XYLocation plus
 * settable latitude and longitude, a style, a render mode, an address, removal, and an optional
 * callback when shown.
 */
package com.lorvodex.xymap.rn_components.rnmap.custom

import android.view.View
import com.lorvodex.xymap.components.rnmap.utils.OverlayRenderMode
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.rn_components.rnmap.model.UserLocationStyleData

interface IMapUserLocation {
    fun setRenderMode(mode: OverlayRenderMode)

    val view: View

    val location: XYLocation?

    var latitude: Double

    var longitude: Double

    fun setStyle(style: UserLocationStyleData)

    fun remove()

    val address: String

    fun showUserLocation(callback: ((location: XYLocation) -> Unit)? = null)

}

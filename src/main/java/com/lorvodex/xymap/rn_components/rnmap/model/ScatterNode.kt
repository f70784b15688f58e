/*
 * Immutable map point tagged with an integer type that defaults to zero.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import androidx.annotation.Keep
import com.lorvodex.xymap.core.model.XYLatLng

@Keep
data class ScatterNode(
    val coordinate: XYLatLng,
    val type: Int = 0
)

/*
 * Wraps a polyline's options; copyOptions returns an unchanged copy of them.
 */
package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYPolylineOptions

data class PolylineState(
    val options: XYPolylineOptions
) {
    fun copyOptions(): XYPolylineOptions {
        return options.copy()
    }
}

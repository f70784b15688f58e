/*
 * Wraps a polygon's options; copyOptions returns an unchanged copy of them.
 */
package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYPolygonOptions

data class PolygonState(
    val options: XYPolygonOptions
) {
    fun copyOptions(): XYPolygonOptions {
        return options.copy()
    }
}

package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYGroundOverlayOptions

/**
 * Wraps only the options; no live values are tracked apart from them.
 */
data class GroundOverlayState(
    val options: XYGroundOverlayOptions
) {
    /**
     * Returns a copy of the ground overlay's options
     */
    fun copyOptions(): XYGroundOverlayOptions {
        return options.copy()
    }
}

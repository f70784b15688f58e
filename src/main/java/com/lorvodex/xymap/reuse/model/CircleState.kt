package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYCircleOptions

/**
 * Wraps only the options; no live values are tracked apart from them.
 */
data class CircleState(
    val options: XYCircleOptions
) {
    /**
     * Returns a copy of the circle's options
     */
    fun copyOptions(): XYCircleOptions {
        return options.copy()
    }
}

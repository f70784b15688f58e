/*
 * Pairs a scatter plot overlay's options with its current opacity, visibility and integer z-index,
 * and merges them into new options on request.
 */
package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions

data class ScatterPlotOverlayState(
    val options: XYScatterPlotOverlayOptions,
    val currentOpacity: Float,
    val currentVisible: Boolean,
    val currentZIndex: Int
) {
    /**
     * Returns a new XYScatterPlotOverlayOptions with all current state
     */
    fun copyOptions(): XYScatterPlotOverlayOptions {
        // Named copy keeps all other option fields and overrides only these three.
        return options.copy(
            opacity = currentOpacity,
            visible = currentVisible,
            zIndex = currentZIndex
        )
    }
}

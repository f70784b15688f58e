/*
 * Pairs a marker's construction options with its live values, so that a fresh options object
 * reflecting the current state can be produced.
 */
package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarkerOptions

data class MarkerState(
    val options: XYMarkerOptions,
    val currentPosition: XYLatLng,
    val currentAlpha: Float,
    val currentVisible: Boolean,
    val currentRotateAngle: Float,
    val currentZIndex: Float,
    val isInfoWindowShowing: Boolean
) {
    /**
     * Returns a new XYMarkerOptions with the current position, alpha, visibility and z-index
     */
    fun copyOptions(): XYMarkerOptions {
        // Named-argument copy returns a new object that keeps every other field of options and
        // replaces only these four; options itself is unchanged.
        return options.copy(
            position = currentPosition,
            alpha = currentAlpha,
            visible = currentVisible,
            zIndex = currentZIndex,
        )
    }
}

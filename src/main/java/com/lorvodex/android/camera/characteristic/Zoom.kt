/*
 * Either a fixed zoom or a variable zoom with a maximum and a ratio list.
 */
package com.lorvodex.android.camera.characteristic

sealed class Zoom {
    object FixedZoom : Zoom()
    data class VariableZoom(val maxZoom: Int, val zoomRatios: List<Int>) : Zoom()
}

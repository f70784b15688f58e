/*
 * Debug entry printing a fixed render frames-per-second value after its label.
 */
package com.lorvodex.capa.camerakit.debug

class RenderFPSDebugInfo(private val fps: Float) : IDebugInfo {

    override val debugLabel: String
        get() = "render fps : "

    override fun toString(): String {
        return debugLabel + fps
    }
}

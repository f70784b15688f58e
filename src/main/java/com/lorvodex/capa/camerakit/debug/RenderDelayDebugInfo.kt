/*
 * Debug entry printing a fixed render delay in milliseconds after its label.
 */
package com.lorvodex.capa.camerakit.debug

class RenderDelayDebugInfo(val delayMs: Float) : IDebugInfo {

    override val debugLabel: String
        get() = "render delayTime : "

    override fun toString(): String {
        return debugLabel + delayMs + " ms"
    }
}

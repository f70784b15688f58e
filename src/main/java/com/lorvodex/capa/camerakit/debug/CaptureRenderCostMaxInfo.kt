/*
 * Debug entry that prints a fixed maximum capture render cost after its label.
 */
package com.lorvodex.capa.camerakit.debug

class CaptureRenderCostMaxInfo(private val costMax: Float) : IDebugInfo {

    override val debugLabel: String
        get() = "CaptureRenderCostMax: "

    override fun toString(): String {
        return debugLabel + costMax
    }

}

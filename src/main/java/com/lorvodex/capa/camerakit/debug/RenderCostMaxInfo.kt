/*
 * Debug entry with a mutable renderFps value; its text prefix differs from its label.
 */
package com.lorvodex.capa.camerakit.debug

class RenderCostMaxInfo : IDebugInfo {

    var renderFps: Float = 0f

    override val debugLabel: String
        get() = "渲染FPS"

    override fun toString(): String {
        return "渲染fps:" + renderFps
    }

}

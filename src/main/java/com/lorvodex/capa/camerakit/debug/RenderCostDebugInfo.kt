/*
 * Debug entry with a mutable render cost, printed in milliseconds when toString runs.
 */
package com.lorvodex.capa.camerakit.debug

class RenderCostDebugInfo : IDebugInfo {

    var renderCostMs = 0f

    override val debugLabel: String
        get() = "render costTime : "

    override fun toString(): String {
        return debugLabel + renderCostMs + " ms"
    }

}

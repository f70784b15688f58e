/*
 * Debug entry for the cost and delay of the first capture render, plus whether an effect was
 * applied.
 */
package com.lorvodex.capa.camerakit.debug

class CaptureFirstRenderCostInfo(
    val costMs: Float,
    val delayMs: Float,
    val withEffect: Boolean
) : IDebugInfo {

    override val debugLabel: String
        get() = CAPTURE_FIRST_RENDER_LABEL

    override fun toString(): String {
        return "$CAPTURE_FIRST_RENDER_LABEL{costMs: $costMs delayMs: $delayMs withEffect: $withEffect}"
    }

    companion object {
        /**
         * Serves as both the debug label and the text prefix.
         */
        private const val CAPTURE_FIRST_RENDER_LABEL = "首帧渲染耗时"
    }
}

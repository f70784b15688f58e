/*
 * Debug entry holding a capture first-screen cost in milliseconds and whether an effect was
 * applied.
 */
package com.lorvodex.capa.camerakit.debug

class CaptureFirstScreenCostInfo(val costMs: Float, val withEffect: Boolean) : IDebugInfo {

    override val debugLabel: String
        get() = CAPTURE_FIRST_SCREEN_LABEL

    override fun toString(): String {
        return "$CAPTURE_FIRST_SCREEN_LABEL{costMs: $costMs withEffect: $withEffect}"
    }

    companion object {
        /**
         * Used both as the label and as the text prefix.
         */
        private const val CAPTURE_FIRST_SCREEN_LABEL = "首帧上屏耗时"
    }
}

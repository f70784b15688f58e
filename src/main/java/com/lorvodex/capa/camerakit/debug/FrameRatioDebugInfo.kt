/*
 * Debug entry holding a one-second frame count, exposed through getFrameCount and printed after
 * its label.
 */
package com.lorvodex.capa.camerakit.debug

class FrameRatioDebugInfo(private val frameCount: Int) : IDebugInfo {

    override val debugLabel: String
        get() = "capture fps : "

    fun getFrameCount(): Int {
        return frameCount
    }

    override fun toString(): String {
        return debugLabel + frameCount
    }
}

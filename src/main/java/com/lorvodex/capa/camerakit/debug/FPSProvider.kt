/*
 * Counts the calls made between samples and emits that count once more than one second has passed.
 */
package com.lorvodex.capa.camerakit.debug

class FPSProvider {
    private var lastSampleTime: Long = 0
    private var frameCount: Int = 0

    /**
     * The first call emits 0. The emitting call is not counted, so calls every 1/60 s give 60.
     */
    fun collectFrameRatio(): FrameRatioDebugInfo? {
        val now = System.nanoTime()
        if (lastSampleTime == 0L || (now - lastSampleTime) > 1_000_000_000) {
            val count = frameCount
            lastSampleTime = System.nanoTime()
            frameCount = 0
            return FrameRatioDebugInfo(count)
        } else {
            frameCount++
            return null
        }

    }
}

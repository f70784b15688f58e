/*
 * Returns true only once, the first time the visible part of a view covers more than the threshold
 * percent of its area. Every later call, and any call with a zero or negative size, returns false.
 */
package com.qualenex.diandian.nordador.gateway.asr

class FirstQualifiedImpression(private val threshold: Int) {
    private var triggered = false

    fun isQualified(
        totalWidth: Int,
        totalHeight: Int,
        visibleWidth: Int,
        visibleHeight: Int,
    ): Boolean {
        if (triggered || totalWidth <= 0 || totalHeight <= 0 || visibleWidth <= 0 || visibleHeight <= 0) {
            return false
        }
        // Both sides are scaled instead of dividing, and Long avoids overflow. For example, a
        // 100x100 view with 90x90 visible and a threshold of 80 gives 810000 > 800000, so it
        // qualifies; exactly 80 percent does not.
        val visibleArea = visibleWidth.toLong() * visibleHeight.toLong() * 100L
        val totalArea = totalWidth.toLong() * totalHeight.toLong() * threshold.toLong()
        if (visibleArea <= totalArea) {
            return false
        }
        triggered = true
        return true
    }
}

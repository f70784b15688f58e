/*
 * Decides whether a vertical swipe dismisses the panel from its current position.
 */
package com.qualenex.diandian.reactnative.panel

import kotlin.math.abs

internal object RnPanelGesturePolicy {
    fun shouldDismissSwipe(position: Int, dx: Float, dy: Float, threshold: Int): Boolean {
        // Example: with dy=-50, dx=10 and threshold=20, position 3 returns false.
        return abs(dy) > threshold && abs(dy) > abs(dx) && when {
            dy < 0f -> position != 3
            dy > 0f -> position in setOf(3, 4)
            else -> false
        }
    }
}

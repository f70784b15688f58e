/*
 * Supplies touch handling for a voice session: whether gestures are used (off by default),
 * interception, press and click reactions, and which views act as touch target, targets and
 * anchor.
 */
package com.qualenex.diandian.nordador.gateway.asr

import android.view.View

interface DotsAsrTouchBehavior {
    fun isGestureEnabled(): Boolean = false
    fun canIntercept(source: View): Boolean
    fun onPress(source: View)
    fun onClick(source: View)
    fun findTouchTarget(source: View): View
    fun collectTargets(source: View): List<View>
    fun resolveAnchor(source: View): View
}

/*
 * An animator listener that runs the assigned onEnd callback when an animation ends, so onEnd must
 * be set before then.
 */
package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 消失动画结束时执行回调
 */
class PlayDismissAnimationListener : AnimatorListenerAdapter() {
    lateinit var onEnd: () -> Unit
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
}

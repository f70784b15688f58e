/*
 * Supplies ExpandableLayout's lazy animator: an ease-in-out int animator using the layout's
 * duration, and each of its frames sets the body offset. It starts with no values, and
 * animateBodyOffset sets them and the duration before each start.
 */
package com.lorvodex.widgets

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator

internal class ValueAnimatorProvider(private val layout: ExpandableLayout) : () -> ValueAnimator {

    override operator fun invoke(): ValueAnimator = layout.run {
        ValueAnimator.ofInt().apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = this@run.duration
            addUpdateListener { updateBodyOffsetFromAnimator(this@run, it) }
        }
    }

    companion object {
        @JvmStatic
        private inline fun updateBodyOffsetFromAnimator(layout: ExpandableLayout, animator: ValueAnimator) {
            layout.setBodyCurrentOffset(animator.animatedValue as Int)
        }
    }
}

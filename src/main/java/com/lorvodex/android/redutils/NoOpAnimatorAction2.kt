package com.lorvodex.android.redutils

import android.animation.Animator

/**
 * Stateless callback that ignores its Animator argument entirely.
 */
object NoOpAnimatorAction2 : (Animator) -> Unit {
    override fun invoke(p1: Animator) {
        // Default callback: does nothing.
    }
}

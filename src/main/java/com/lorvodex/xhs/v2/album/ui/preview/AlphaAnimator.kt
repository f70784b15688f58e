/*
 * Fades a view between fully opaque and fully transparent, flipping direction on each call to
 * toggleAlpha. Each call builds a new alpha ObjectAnimator and attaches a new listener instance
 * bound to the same view. That listener ties visibility to the fade: a view at alpha 0 when the
 * fade starts is made visible, and a view left at alpha 0 when the fade ends is made invisible.
 */
package com.lorvodex.xhs.v2.album.ui.preview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.lorvodex.robust.PatchProxy

/**
 * The private constructor means instances exist only as the listeners that toggleAlpha creates.
 */
class AlphaAnimator private constructor(private val view: View) : Animator.AnimatorListener {
    companion object {
        fun toggleAlpha(view: View) {
            if (PatchProxy.proxyVoid1Para(view, this, AlphaAnimator.Companion::class.java, 4231)) {
                return
            }
            (if (view.alpha == 1f) ObjectAnimator.ofFloat(view, "alpha", 0f) else ObjectAnimator.ofFloat(view, "alpha", 1f)).apply {
                addListener(AlphaAnimator(view))
                start()
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, AlphaAnimator::class.java, 4267)) {
            return
        }
        // INVISIBLE rather than GONE, so the hidden view keeps its layout space.
        if (view.alpha == 0.0f) {
            view.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, AlphaAnimator::class.java, 4265)) {
            return
        }
        // Only a fade-in that begins at alpha 0 matches here.
        if (view.alpha == 0.0f) {
            view.visibility = View.VISIBLE
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, AlphaAnimator::class.java, 4269)) {
            return
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, AlphaAnimator::class.java, 4264)) {
            return
        }
    }
}

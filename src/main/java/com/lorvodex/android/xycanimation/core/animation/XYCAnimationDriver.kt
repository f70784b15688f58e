/*
 * Builds one XYCKeyFramesAnimation at construction from a list of transforms and playback options,
 * then starts it on the target view with the view's alpha forced to 1.
 */
package com.lorvodex.android.xycanimation.core.animation

import android.view.View
import android.view.animation.Animation
import com.lorvodex.android.xycanimation.core.XYAnimDriver
import com.lorvodex.android.xycanimation.data.AnimKeyFrame
import com.lorvodex.android.xycanimation.data.AnimOption
import com.lorvodex.android.xycanimation.data.AnimTransform
import com.lorvodex.robust.PatchProxy

class XYCAnimationDriver(private val target: View, animations: List<AnimTransform>, animOption: AnimOption) : XYAnimDriver {
    private var animation: Animation? = null
    private var originalAlpha = 0f

    init {
        val anim = XYCKeyFramesAnimation()
        // Zero iterations build no key frames and a 1 ms animation; only the start delay and the
        // target view are set.
        if (animOption.iterations != 0) {
            // N transforms give N-1 key frames. The earlier transform's offset, or 0 if it has
            // none, becomes each frame's start offset. Fewer than two transforms give none.
            for (i in 1 until animations.size) {
                val previous = animations[i - 1]
                val next = animations[i]
                val keyFrames = AnimKeyFrame.create(previous, next)
                anim.addKeyFrame(previous.option?.offset ?: 0f, keyFrames)
            }
            anim.apply {
                duration = if (animOption.duration != 0L) animOption.duration else 1
                isFillEnabled = true
                fillBefore = animOption.fillBackwards
                fillAfter = animOption.fillForwards
                interpolator = animOption.interpolator
                repeatMode = animOption.alternateMode
                // Three iterations give a repeatCount of 2, which means two repeats after the
                // first run.
                repeatCount = animOption.iterations - 1
                setDirection(animOption.reverseDirection)
            }
        } else {
            anim.apply {
                duration = 1L
            }
        }
        anim.startOffset = animOption.delay
        anim.setTargetView(target)
        animation = anim
    }

    fun resetAlpha() {
        if (PatchProxy.proxyVoid0Para(this, XYCAnimationDriver::class.java, 26964)) {
            return
        }
        // The old alpha is saved and the view's alpha is set to 1, so the animation's alpha is not
        // scaled by a leftover view alpha.
        originalAlpha = target.alpha
        if (originalAlpha != 1f) {
            target.alpha = 1f
        }
    }

    fun startAnimation() {
        if (PatchProxy.proxyVoid0Para(this, XYCAnimationDriver::class.java, 26962)) {
            return
        }
        // Alpha is reset before the animation starts, so the first frame already draws with it.
        resetAlpha()
        target.startAnimation(animation)
    }

}

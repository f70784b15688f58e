package com.lorvodex.android.xycanimation.data

import android.view.animation.Interpolator

import com.lorvodex.android.xycanimation.utils.copyFrom
import com.lorvodex.android.xycanimation.utils.updateAlpha
import com.lorvodex.android.xycanimation.utils.updateSkew
import com.lorvodex.android.xycanimation.utils.updateTranslation
import com.lorvodex.android.xycanimation.utils.updateOrigin
import com.lorvodex.android.xycanimation.utils.updateRotation
import com.lorvodex.android.xycanimation.utils.updateScale

class AnimKeyFrame {
    var perspective    = 0f

    /**
     * Used to store the perspective change between current and next key frame. Will compute when create key frame from
     * [AnimTransform].
     */
    var perspectiveDelta = 0f

    var skewX          = 0f
    var skewY          = 0f
    var translateX     = 0f
    var translateY     = 0f
    var translateZ     = 0f
    var rotateX        = 0f
    var rotateY        = 0f
    var rotateZ        = 0f
    /**
     * Scale and opacity start at 1, the identity value. The other amounts start at 0.
     */
    var scaleX         = 1f
    var scaleY         = 1f

    var originX        = 0f
    var originY        = 0f
    var hasTranslateDelta = false
    var translateDeltaX = 0f
    var translateDeltaY = 0f
    var translateDeltaZ = 0f
    var hasRotateDelta = false
    var rotateDeltaX   = 0f
    var rotateDeltaY   = 0f
    var rotateDeltaZ   = 0f

    var hasScaleDelta  = false
    var scaleDeltaX    = 0f
    var scaleDeltaY    = 0f

    var hasSkewDelta   = false
    var skewDeltaX     = 0f
    var skewDeltaY     = 0f
    var hasOpacityDelta = false

    var opacity        = 1f
    var opacityDelta   = 0f
    var hasOriginDelta = false

    var originDeltaX   = 0f
    var originDeltaY   = 0f

    var interpolator: Interpolator? = null

    companion object {
        /**
         * Wrap a key frame from two adjacent [AnimTransform] .
         */
        fun create(from: AnimTransform, to: AnimTransform): AnimKeyFrame {
            val keyFrame = AnimKeyFrame()
            // The start frame is copied before the end frame's values are applied, so the calls
            // below act on an already filled frame.
            copyFrom(from, keyFrame)
            updateTranslation(to, keyFrame)
            updateRotation(to, keyFrame)
            updateScale(to, keyFrame)
            updateSkew(to, keyFrame)
            updateAlpha(to, keyFrame)
            updateOrigin(to, keyFrame)
            // Easing comes from the start frame's option. Without an option, the interpolator is
            // not set here.
            if (from.option != null) {
                keyFrame.interpolator = from.option!!.interpolator
            }
            // This runs last so it reads the perspective left by the calls above. For example, a
            // target perspective of 1000 and a perspective of 0 give 1000.
            keyFrame.perspectiveDelta = to.perspective - keyFrame.perspective
            return keyFrame
        }
    }
}

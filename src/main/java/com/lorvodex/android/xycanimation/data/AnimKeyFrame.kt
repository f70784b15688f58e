package com.lorvodex.android.xycanimation.data

import android.view.animation.Interpolator

import com.lorvodex.android.xycanimation.utils.copyFrom
import com.lorvodex.android.xycanimation.utils.updateAlpha
import com.lorvodex.android.xycanimation.utils.updateAnchor
import com.lorvodex.android.xycanimation.utils.updateColor
import com.lorvodex.android.xycanimation.utils.updatePosition
import com.lorvodex.android.xycanimation.utils.updateRotation
import com.lorvodex.android.xycanimation.utils.updateScale

class AnimKeyFrame {
    var offset         = 0f

    /**
     * Used to store the duration between current and next key frame. Will compute when create key frame from
     * [AnimTransform].
     */
    var duration       = 0f

    var translateX     = 0f
    var translateY     = 0f
    var translateZ     = 0f
    var rotateX        = 0f
    var rotateY        = 0f
    var rotateZ        = 0f
    var skewX          = 0f
    var skewY          = 0f
    /**
     * Scale and opacity start at 1, the identity value. The other amounts start at 0.
     */
    var scaleX         = 1f
    var scaleY         = 1f

    var originX        = 0f
    var originY        = 0f
    var isAlternate    = false
    var pivotX         = 0f
    var pivotY         = 0f
    var pivotZ         = 0f
    var isFillBackwards= false
    var stretchX       = 0f
    var stretchY       = 0f
    var stretchZ       = 0f

    var isFillForwards = false
    var velocityX      = 0f
    var velocityY      = 0f

    var isLooping      = false
    var tiltX          = 0f
    var tiltY          = 0f
    var isReverse      = false

    var opacity        = 1f
    var delay          = 0f
    var isComputed     = false

    var spring         = 0f
    var tension        = 0f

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
            updateColor(to, keyFrame)
            updateRotation(to, keyFrame)
            updateScale(to, keyFrame)
            updateAnchor(to, keyFrame)
            updateAlpha(to, keyFrame)
            updatePosition(to, keyFrame)
            // Easing comes from the start frame's option. Without an option, the interpolator is
            // not set here.
            if (from.option != null) {
                keyFrame.interpolator = from.option!!.interpolator
            }
            // This runs last so it reads the offset left by the calls above. For example, a
            // perspective of 1000 and an offset of 0 give 1000.
            keyFrame.duration = to.perspective - keyFrame.offset
            return keyFrame
        }
    }
}

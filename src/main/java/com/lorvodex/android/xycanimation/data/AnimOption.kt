/*
 * Holds playback settings for an animation or a single key frame: timing, direction, fill, repeat,
 * iteration and finish behaviour, and an easing interpolator.
 */
package com.lorvodex.android.xycanimation.data

import android.view.animation.Interpolator

class AnimOption {
    var animationId: String? = null
    var duration: Long = 0
    var offset = 0f
    var delay: Long = 0
    var reverseDirection = 0
    var alternateMode = 0
    var interpolator: Interpolator? = null
    var endDelay = 0
    var fillForwards = false
    var fillBackwards = false
    var repeatMode = 1
    var iterations = 1
    var finishMode: String = ""

    companion object
}

/*
 * Holds one parsed key frame's transform and opacity, defaulting to scale 1, opacity 1, origin 0.5
 * on both axes and perspective 1000.
 */
package com.lorvodex.android.xycanimation.data

class AnimTransform {
    var skewX        = 0f
    var skewY        = 0f
    var translateX   = 0f
    var translateY   = 0f
    var translateZ   = 0f
    var rotateX      = 0f
    var rotateY      = 0f
    var rotateZ      = 0f
    var option: AnimOption? = null
    var perspective  = 1000f
    var scaleX       = 1f
    var scaleY       = 1f
    var opacity      = 1f
    var originX      = 0.5f
    var originY      = 0.5f
}

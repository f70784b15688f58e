/*
 * Provides four vertical slide animations for views, each a TranslateAnimation running 400 ms.
 */
package com.lorvodex.utils.core

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 动画工具类
 */
class AnimationUtil {
    @JvmField
    var slideInFromBottom = VerticalAnimation(1f, 0f)
    @JvmField
    var slideOutToBottom = VerticalAnimation(0f, 1f)
    @JvmField
    var slideInFromTop = VerticalAnimation(-1f, 0f)
    @JvmField
    var slideOutToTop = VerticalAnimation(0f, -1f)

    companion object


    /**
     * Y offsets are multiples of the view's own height: 1f starts one height below, -1f one height
     * above and 0f at rest, while X stays fixed.
     */
    inner class VerticalAnimation(fromYValue: Float, toYValue: Float) :
            TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue) {

        // Constructor
        init {
            duration = 400
        }
    }
}

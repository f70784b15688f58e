/*
 * Defines callbacks for a Fresco AnimatedDrawable2 animation: start, stop, repeat and per-frame
 * notices. The frame notice also carries the frame number, and every drawable argument may be
 * null.
 */
package com.lorvodex.android.xycanvas.kitt.component

import com.facebook.fresco.animation.drawable.AnimatedDrawable2

interface IDslGifAnimationCallBack {
    fun onGifAnimationStart(drawable: AnimatedDrawable2?)
    fun onGifAnimationStop(drawable: AnimatedDrawable2?)
    fun onGifAnimationRepeat(animatedDrawable: AnimatedDrawable2?)
    fun onGifAnimationFrame(
        drawable: AnimatedDrawable2?,
        frameNumber: Int
    )
}

/*
 * Holds shared PathInterpolator curves whose four arguments are cubic-bezier control points (x1,
 * y1, x2, y2). easeInOut and easeInOutAlt use identical points.
 */
package com.qualenex.diandian.godcamera.view

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/**
 * 统一缓动曲线。
 *
 * CSS `cubic-bezier(x1, y1, x2, y2)` 和 Android [PathInterpolator] 曲线形式相同。
 */
object PolaroidEasing {
    val easeOut: Interpolator      = PathInterpolator(0f,   0f,   0.2f,  1f)
    val easeOutExpo: Interpolator  = PathInterpolator(0.16f, 1f,  0.3f,  1f)
    val easeInOut: Interpolator    = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
    /**
     * y1 above 1 makes the output rise slightly past 1 before settling.
     */
    val easeOutBack: Interpolator  = PathInterpolator(0.34f, 1.1f,  0.64f, 1f)
    val easeInOutAlt: Interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
}

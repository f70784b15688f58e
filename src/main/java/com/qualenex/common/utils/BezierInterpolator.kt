package com.qualenex.common.utils

import android.view.animation.PathInterpolator

/**
 * @Description: 贝塞尔曲线 - 动画加速器
 */
object BezierInterpolator {
    // 逐渐进来的动画效果
    val EASE_IN:PathInterpolator = PathInterpolator(0.42f, 0f, 1f, 1f)

    // 逐渐出去的动画效果
    val EASE_OUT:PathInterpolator = PathInterpolator(0f, 0f, 0.58f, 1f)

    /**
     * Control points (0.25, 0.1) and (0.25, 1) match the CSS "ease" curve.
     */
    val EASE:PathInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
}

/*
 * Maps an easing name to an Android Interpolator. The four keywords get fixed cubic curves, and a
 * cubic-bezier(...) text is parsed into its four control values. Anything else, "linear" included,
 * falls back to a LinearInterpolator.
 */
package com.lorvodex.android.xycanimation.parser

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * The CSS easing names of an animation description ("linear", "ease", "ease-in", "ease-out",
 * "ease-in-out", "cubic-bezier(x1, y1, x2, y2)") as interpolators; anything else is linear.
 */
object TimingFunction {
    fun getInterpolator(name: String): Interpolator {
        return when (name.trim()) {
            "ease" -> PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
            "ease-in" -> PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f)
            "ease-out" -> PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f)
            "ease-in-out" -> PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f)
            else -> cubicBezier(name.trim()) ?: LinearInterpolator()
        }
    }

    private fun cubicBezier(name: String): Interpolator? {
        if (!name.startsWith("cubic-bezier(") || !name.endsWith(")")) {
            return null
        }
        // The return inside map leaves cubicBezier itself, so one non-numeric value gives null.
        // E.g. "cubic-bezier(0.4, 0, 0.2, 1)" yields four floats, while "cubic-bezier(0.4, 0)"
        // fails the count check below.
        val values = name.substring("cubic-bezier(".length, name.length - 1).split(",")
            .map { it.trim().toFloatOrNull() ?: return null }
        if (values.size != 4) {
            return null
        }
        return PathInterpolatorCompat.create(values[0], values[1], values[2], values[3])
    }
}

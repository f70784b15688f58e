/*
 * Rounds only a view's right corners by moving the outline's left edge out by the radius, so the
 * left rounded corners fall outside the view.
 */
package com.lorvodex.android.redutils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.min

class RightRoundCornerProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        // The radius is capped at half the shorter side; for example a 90x300 view asking for 60
        // gets 45.
        val maxRatio = min((view?.width ?: 0), (view?.height ?: 0)) / 2
        val realRadius = if (radius > maxRatio) maxRatio.toFloat() else radius
        outline?.setRoundRect(
            0 - realRadius.toInt(),
            0,
            (view?.width ?: 0),
            (view?.height ?: 0),
            realRadius
        )
    }
}

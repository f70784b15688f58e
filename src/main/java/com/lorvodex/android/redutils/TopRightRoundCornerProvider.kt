/*
 * Rounds only the top-right corner by moving the outline's left edge out and its bottom edge down,
 * each by the radius, so the other three rounded corners lie outside the view.
 */
package com.lorvodex.android.redutils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.min

class TopRightRoundCornerProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        // The radius is capped at half the shorter side; for example a 120x70 view asking for 50
        // gets 35.
        val maxRatio = min((view?.width ?: 0), (view?.height ?: 0)) / 2
        val realRadius = if (radius > maxRatio) maxRatio.toFloat() else radius
        outline?.setRoundRect(
            0 - realRadius.toInt(),
            0,
            (view?.width ?: 0),
            ((view?.height ?: 0) + realRadius.toInt()),
            realRadius
        )
    }
}

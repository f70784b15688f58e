/*
 * Rounds only a view's bottom corners by lifting the outline's top edge above the view by the
 * radius, so the top rounded corners fall outside the view.
 */
package com.lorvodex.android.redutils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.min

class BottomRoundCornerProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        // The radius is capped at half the shorter side; for example a 200x50 view asking for 40
        // gets 25.
        val maxRatio = min((view?.width ?: 0), (view?.height ?: 0)) / 2
        val realRadius = if (radius > maxRatio) maxRatio.toFloat() else radius
        outline?.setRoundRect(
            0,
            -realRadius.toInt(),
            (view?.width ?: 0),
            (view?.height ?: 0),
            realRadius
        )
    }
}

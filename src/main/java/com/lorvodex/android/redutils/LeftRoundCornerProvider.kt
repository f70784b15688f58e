/*
 * Rounds only a view's left corners by extending the outline's right edge past the view by the
 * radius. The radius is used as given, with no cap.
 */
package com.lorvodex.android.redutils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class LeftRoundCornerProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(
            0,
            0,
            ((view?.width ?: 0) + radius.toInt()),
            (view?.height ?: 0),
            radius
        )
    }
}

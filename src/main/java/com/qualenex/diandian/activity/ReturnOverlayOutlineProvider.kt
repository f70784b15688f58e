/*
 * Clips a view to a rounded rectangle covering its full bounds, with a fixed 22dp corner radius.
 */
package com.qualenex.diandian.activity

import android.content.res.Resources
import android.graphics.Outline
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider

internal class ReturnOverlayOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val width = view.width
        val height = view.height
        // Converts 22dp to pixels using the system display metrics, truncated to Int, so at
        // density 2.75 the 60.5 becomes 60.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            22f,
            Resources.getSystem().displayMetrics
        ).toInt()
        outline.setRoundRect(0, 0, width, height, radius.toFloat())
    }
}

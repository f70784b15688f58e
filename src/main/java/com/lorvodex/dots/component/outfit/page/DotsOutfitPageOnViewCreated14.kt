/*
 * Clips a view to a rounded rectangle spanning its full width, and its height minus the top and
 * bottom padding, with 12dp corners.
 */
package com.lorvodex.dots.component.outfit.page

import android.content.res.Resources
import android.graphics.Outline
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import com.lorvodex.robust.PatchProxy

class DotsOutfitPageOnViewCreated14 : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        if (PatchProxy.proxyVoid2Para(view, outline, this, DotsOutfitPageOnViewCreated14::class.java, 96778)) {
            return
        }
        val top = view.paddingTop
        val right = view.width
        val bottom = view.height - view.paddingBottom
        // Converted with the system display metrics and truncated to whole pixels: at density
        // 2.625 this gives 31.5, which becomes 31.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        outline.setRoundRect(0, top, right, bottom, radius.toFloat())
    }
}

/*
 * Turns a view into a backdrop drawable by handing it, with the held page, to the page's
 * more-backdrop builder.
 */
package com.lorvodex.dots.component.outfit.page

import android.graphics.drawable.Drawable
import android.view.View

class FixedMoreAdapterBackdropProvider(private val page: DotsOutfitPage) : (View) -> Drawable {
    override fun invoke(view: View): Drawable = DotsOutfitPage.createMoreBackdropOf(page, view)
}

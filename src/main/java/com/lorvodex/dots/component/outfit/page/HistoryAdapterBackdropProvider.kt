/*
 * Turns a view into a backdrop drawable through the page's more-backdrop builder, the same path
 * the fixed more adapter uses.
 */
package com.lorvodex.dots.component.outfit.page

import android.graphics.drawable.Drawable
import android.view.View

class HistoryAdapterBackdropProvider(private val page: DotsOutfitPage) : (View) -> Drawable {
    override fun invoke(view: View): Drawable = DotsOutfitPage.createMoreBackdropOf(page, view)
}

/*
 * Gives any view rounded corners by installing an outline provider with the given radius and
 * clipping drawing to it; a null view is ignored.
 */
@file:JvmName("ViewExtensionKt")

package com.lorvodex.widgets.base

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi

@RequiresApi
fun View?.setRoundCorner(radius: Float) {
    this?.let { v ->
        var out : ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, radius)
            }
        }
        v.outlineProvider = out
        v.clipToOutline = true
    }
}

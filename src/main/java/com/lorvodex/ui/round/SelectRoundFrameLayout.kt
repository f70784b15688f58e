/*
 * FrameLayout with the same two background modes as the other round views, a drawable resource or
 * a recolored selectDrawable, plus an outline provider for rounded clipping by cornerRadius. Only
 * subclasses can build it because the no-argument constructor is protected.
 */
package com.lorvodex.ui.round

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundFrameLayout protected constructor() : FrameLayout(null), SelectRoundLayout {

    private var cornerRadius = 0f
    /**
     * Fill used by setSelectColor; it stays unassigned until a caller or subclass sets it, and any
     * read before that throws.
     */
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundFrameLayout::class.java, 68310)) {
            return
        }

        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundFrameLayout::class.java, 68308)) {
            return
        }

        // The color is applied before the drawable becomes the background, so it first appears
        // with the new fill.
        selectDrawable.setColor(colorInt)
        background = selectDrawable
        invalidate()
    }

    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        lateinit var layout: SelectRoundFrameLayout
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68301)) {
                return
            }

            // The rectangle starts at 0,0 and takes measuredWidth and measuredHeight from layout,
            // not from view.
            outline?.setRoundRect(0, 0, layout.measuredWidth, layout.measuredHeight, layout.cornerRadius)

        }
    }
}

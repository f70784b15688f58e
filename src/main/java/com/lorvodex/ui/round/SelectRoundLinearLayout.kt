/*
 * LinearLayout variant of the round views: a drawable resource or a recolored selectDrawable
 * becomes the background, and the nested OutlineProvider describes a rounded rectangle from the
 * layout's measured size and cornerRadius. The protected no-argument constructor limits creation
 * to subclasses.
 */
package com.lorvodex.ui.round

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundLinearLayout protected constructor() : LinearLayout(null), SelectRoundLayout {

    private var cornerRadius = 0f
    /**
     * lateinit with no default; setSelectColor and gradientDrawable both fail until it is
     * assigned.
     */
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundLinearLayout::class.java, 68389)) {
            return
        }

        // Lookup uses this view's resources with no theme; a null drawable is ignored.
        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundLinearLayout::class.java, 68387)) {
            return
        }

        selectDrawable.setColor(colorInt)
        background = selectDrawable
        invalidate()
    }

    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        lateinit var layout: SelectRoundLinearLayout
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68371)) {
                return
            }

            // If outline is null the call does nothing; otherwise it is sized from layout, which
            // must already be set.
            outline?.setRoundRect(0, 0, layout.measuredWidth, layout.measuredHeight, layout.cornerRadius)

        }
    }
}

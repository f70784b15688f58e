/*
 * ConstraintLayout that takes its background from a drawable resource or from selectDrawable
 * recolored on demand, and whose nested OutlineProvider describes a rounded rectangle of the
 * layout's measured size. PatchProxy is asked first in each overriding method and in getOutline,
 * and a true answer skips the body.
 */
package com.lorvodex.ui.round

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), SelectRoundLayout {
    /**
     * Corner radius read by OutlineProvider; the nested class can read it although it is private.
     */
    private var cornerRadius = 0f
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundConstraintLayout::class.java, 68179)) {
            return
        }

        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundConstraintLayout::class.java, 68177)) {
            return
        }

        // setColor changes the instance in place, so any other view holding this same
        // GradientDrawable changes color too.
        selectDrawable.setColor(colorInt)
        background = selectDrawable
        invalidate()
    }

    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        lateinit var layout: SelectRoundConstraintLayout
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68157)) {
                return
            }

            // With a null outline nothing is set; layout is lateinit and must be assigned before
            // this runs.
            outline?.setRoundRect(0, 0, layout.measuredWidth, layout.measuredHeight, layout.cornerRadius)
        }
    }
}

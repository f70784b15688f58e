/*
 * RelativeLayout that shows either a drawable resource or selectDrawable in a chosen color as its
 * background, and supplies an outline provider that rounds its corners by cornerRadius. Each
 * overriding method checks PatchProxy first and returns when it reports true; only subclasses can
 * construct it.
 */
package com.lorvodex.ui.round

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundRelativeLayout protected constructor() : RelativeLayout(null), SelectRoundLayout {

    /**
     * Private, yet readable by the nested OutlineProvider through its layout reference.
     */
    private var cornerRadius = 0f
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundRelativeLayout::class.java, 68418)) {
            return
        }

        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundRelativeLayout::class.java, 68416)) {
            return
        }

        selectDrawable.setColor(colorInt)
        background = selectDrawable
        // Forces a redraw after the color change, since setting the same background drawable again
        // does nothing.
        invalidate()
    }

    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        /**
         * Must be assigned before getOutline is called, or a lateinit access exception is thrown.
         */
        lateinit var layout: SelectRoundRelativeLayout
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68409)) {
                return
            }

            outline?.setRoundRect(0, 0, layout.measuredWidth, layout.measuredHeight, layout.cornerRadius)

        }
    }
}

/*
 * Button whose background can be swapped for a drawable resource or recolored through a shared
 * GradientDrawable, with an outline provider that clips to a rounded rectangle using cornerRadius.
 * Every method except the gradientDrawable getter returns early when PatchProxy reports true.
 */
package com.lorvodex.ui.round

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.GradientDrawable
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs), SelectRoundLayout {

    private var cornerRadius = 0f
    /**
     * Must be assigned before setSelectColor or gradientDrawable is used, or a lateinit access
     * exception is thrown.
     */
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundButton::class.java, 68146)) {
            return
        }

        // A null lookup result leaves the current background untouched.
        val drawable = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundButton::class.java, 68144)) {
            return
        }

        selectDrawable.setColor(colorInt)
        background = selectDrawable
        // Needed because reassigning the background to the drawable it already holds does not
        // redraw on its own.
        invalidate()
    }

    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        lateinit var button: SelectRoundButton
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68123)) {
                return
            }

            if (outline != null) {
                // Uses the button's measured size rather than the view argument; button must be
                // set before the outline is queried.
                outline.setRoundRect(0, 0, button.measuredWidth, button.measuredHeight, button.cornerRadius)
            }

        }
    }
}

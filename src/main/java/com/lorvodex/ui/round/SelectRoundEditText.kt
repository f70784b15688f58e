/*
 * Edit text field whose background is either a drawable resource or selectDrawable filled with a
 * chosen color; OutlineProvider gives a rounded rectangle sized from the field's measured width
 * and height. Each overriding method and getOutline hand off to PatchProxy first and stop when it
 * returns true.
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs), SelectRoundLayout {
    private var cornerRadius = 0f
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundEditText::class.java, 68268)) {
            return
        }

        // The resource is resolved with a null theme; a null result keeps the old background.
        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundEditText::class.java, 68265)) {
            return
        }

        selectDrawable.setColor(colorInt)
        background = selectDrawable
        invalidate()
    }

    /**
     * Returns selectDrawable itself, so reading it before assignment throws just as selectDrawable
     * does.
     */
    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        lateinit var editText: SelectRoundEditText
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68232)) {
                return
            }

            if (outline != null) {
                outline.setRoundRect(0, 0, editText.measuredWidth, editText.measuredHeight, editText.cornerRadius)
            }
        }
    }
}

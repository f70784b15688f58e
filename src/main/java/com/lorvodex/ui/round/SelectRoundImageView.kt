/*
 * Image view whose background can be a drawable resource or selectDrawable filled with a given
 * color, and whose OutlineProvider reports a rounded rectangle from its measured size and
 * cornerRadius. All three overriding methods, getOutline included, return early when PatchProxy
 * answers true; the gradientDrawable getter has no such check.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import com.lorvodex.robust.PatchProxy

open class SelectRoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs), SelectRoundLayout {

    /**
     * Starts at 0f, which gives an outline with square corners until it changes.
     */
    private var cornerRadius = 0f
    lateinit var selectDrawable: GradientDrawable

    override fun setColorDrawable(drawableId: Int) {
        if (PatchProxy.proxyVoid1Para(drawableId, this, SelectRoundImageView::class.java, 68344)) {
            return
        }

        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, drawableId, null)
        if (drawable != null) {
            background = drawable
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxyVoid1Para(colorInt, this, SelectRoundImageView::class.java, 68342)) {
            return
        }

        // Order matters: the color is set on selectDrawable first, then it becomes the background
        // and a redraw is requested.
        selectDrawable.setColor(colorInt)
        background = selectDrawable
        invalidate()
    }

    val gradientDrawable: GradientDrawable
        get() = selectDrawable


    class OutlineProvider : ViewOutlineProvider() {
        lateinit var imageView: SelectRoundImageView
        override fun getOutline(view: View?, outline: Outline?) {
            if (PatchProxy.proxyVoid2Para(view, outline, this, OutlineProvider::class.java, 68331)) {
                return
            }

            // imageView must be set before this runs; a null outline is skipped.
            outline?.setRoundRect(0, 0, imageView.measuredWidth, imageView.measuredHeight, imageView.cornerRadius)

        }
    }
}

/*
 * Text view whose background can be recoloured through a GradientDrawable and corner radius that
 * are assigned from elsewhere in the module; the matching outline provider reads the radius.
 */
package com.lorvodex.ui.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.lorvodex.ui.textview.XYTextView

open class SelectRoundXYTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    XYTextView(context, attrs), SelectRoundLayout {
    /**
     * Assign this before calling setSelectColor or getGradientDrawable, or the access throws.
     */
    internal lateinit var roundDrawable: GradientDrawable
    /**
     * The outline provider reads this radius, in pixels.
     */
    internal var cornerRadius = 0f
    override fun setColorDrawable(drawableId: Int) {
        ResourcesCompat.getDrawable(resources, drawableId, null)?.let {
            background = it
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        roundDrawable.setColor(colorInt)
        background = roundDrawable
        invalidate()
    }

    fun getGradientDrawable(): GradientDrawable = roundDrawable
}

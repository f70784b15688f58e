/*
 * Plain view that paints a rounded, stroked rectangle built from layout attributes and can be
 * recoloured at runtime. The init block fills the radius, colour and stroke fields through
 * readAttributes. updateBackground then applies them to a single GradientDrawable, or shows a
 * supplied drawable clipped by a rounded outline. Later calls to setSelectColor or
 * getGradientDrawable reach that same GradientDrawable, keeping its shape and stroke.
 */
package com.lorvodex.ui.round

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.lorvodex.widgets.R

open class SelectRoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr), SelectRoundLayout {

    /**
     * When above zero this single radius wins over the per-corner values; all are in pixels.
     */
    private var cornerRadius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var fillColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0
    /**
     * When set from attributes, this replaces gradientDrawable as the background.
     */
    private var roundDrawable: Drawable? = null
    /**
     * The only gradient instance, reused by every method that recolours or exposes the shape.
     */
    private val gradientDrawable = GradientDrawable()

    init {
        // Without attrs this fill is never applied, and neither background nor clipping is set.
        fillColor = resolveColor(context, R.color.xhsTheme_colorTransparent, isInEditMode)
        attrs?.let {
            clipToOutline = true
            readAttributes(context, it)
            updateBackground()
        }
    }

    private fun updateBackground() {
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.setColor(fillColor)
        gradientDrawable.setStroke(strokeWidth, strokeColor)
        // For example, a radius of 12 px ignores the four corner attributes; a radius of 0 falls
        // through to them.
        if (cornerRadius > 0) {
            gradientDrawable.cornerRadius = cornerRadius
        } else {
            // The eight floats are x,y pairs per corner, clockwise from top-left.
            gradientDrawable.cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius)
        }

        if (roundDrawable != null) {
            background = roundDrawable
            // Clip the custom drawable to the configured corner radius
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    // The measured size is taken at request time, and only cornerRadius shapes the
                    // outline, not the per-corner radii.
                    outline?.setRoundRect(0, 0, measuredWidth, measuredHeight, cornerRadius)
                }
            }
        } else {
            background = gradientDrawable
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.Widgets_View)
        cornerRadius = ta.getDimensionPixelSize(R.styleable.Widgets_View_widgets_round_radius, 0).toFloat()
        // This truncates, so 2.7 px becomes a 2 px stroke, whereas the radii below round to the
        // nearest pixel.
        strokeWidth = ta.getDimensionPixelOffset(R.styleable.Widgets_View_widgets_round_stroke_width, 0)
        topLeftRadius = ta.getDimensionPixelSize(R.styleable.Widgets_View_widgets_round_top_left_radius, 0).toFloat()
        topRightRadius = ta.getDimensionPixelSize(R.styleable.Widgets_View_widgets_round_top_right_radius, 0).toFloat()
        bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.Widgets_View_widgets_round_bottom_left_radius, 0).toFloat()
        bottomRightRadius = ta.getDimensionPixelSize(R.styleable.Widgets_View_widgets_round_bottom_right_radius, 0).toFloat()
        // An inline colour gives no resource id, so the transparent default is used.
        fillColor = resolveColor(context, ta.getResourceId(R.styleable.Widgets_View_widgets_round_color, R.color.xhsTheme_colorTransparent), isInEditMode)
        roundDrawable = ta.getDrawable(R.styleable.Widgets_View_widgets_round_drawable)
        strokeColor = resolveColor(context, ta.getResourceId(R.styleable.Widgets_View_widgets_round_stroke_color, R.color.xhsTheme_colorTransparent), isInEditMode)
        // Required once reading is done; the array is not valid afterwards.
        ta.recycle()
    }

    override fun setColorDrawable(drawableId: Int) {
        // When the lookup yields null, the background is left unchanged.
        ResourcesCompat.getDrawable(resources, drawableId, null)?.let {
            background = it
        }
    }

    override fun setSelectColor(@ColorInt colorInt: Int) {
        // This recolours the fill while keeping the stroke and corners; it also replaces any other
        // background.
        gradientDrawable.setColor(colorInt)
        background = gradientDrawable
        invalidate()
    }

    /**
     * Mutations through this reference change what the view draws whenever the gradient is the
     * background.
     */
    fun getGradientDrawable(): GradientDrawable = gradientDrawable
}

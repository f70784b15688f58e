/*
 * Builds a rounded-shape background for a FrameLayout from XML attributes and rebuilds its colors
 * when the skin changes. During construction the styled attributes are read once into three reused
 * builders. Corner radii and an optional gradient and solid fill go into the shape builder. Stroke
 * width, color and dashes go into the stroke builder, whose result is handed to the shape builder.
 * Colors given as resource references are resolved through SkinResourcesUtils and their ids are
 * stored, so onThemeUpdate can resolve the same ids again and assign a freshly built drawable as
 * the background.
 */
package com.lorvodex.redview.background

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import androidx.annotation.IdRes

import com.lorvodex.rebeka.dots.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class ShapeLayout @JvmOverloads constructor(context: Context, private val attributes: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributes, defStyleAttr), ISkinUpdate {
    /**
     * Used for the whole life of the view: init builds the first background from it, and
     * onThemeUpdate builds each replacement from it after new colors are set on it.
     */
    private val shapeBuilder = DotsShapeBuilder()

    private val gradientBuilder = DotsGradient.builder()

    /**
     * Its built stroke is passed to the shape builder; onThemeUpdate sets only its color again.
     */
    private val strokeBuilder = DotsStroke.builder()

    /**
     * Resource ids of the skinnable colors, kept for onThemeUpdate. 0 means the attribute was
     * absent or was a literal color rather than a reference, and the theme update then skips that
     * color.
     */
    private @IdRes var gradientStartColorRes: Int = 0
    private @IdRes var gradientCenterColorRes: Int = 0
    private @IdRes var gradientEndColorRes: Int = 0
    private @IdRes var solidColorRes: Int = 0
    private @IdRes var strokeColorRes: Int = 0

    init {
        // Without an AttributeSet nothing is read, and the background is built from whatever the
        // builders hold when created.
        attributes?.let {
            setShapeFromAttrs(it)
        }
        background = shapeBuilder.build()
    }

    private fun setShapeFromAttrs(attrs: AttributeSet) {
        if (PatchProxy.proxyVoid1Para(attrs, this, ShapeLayout::class.java, 26722)) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeLayout)

        // -1 marks an unset attribute. Each corner falls back to cornerRadius, then to 0. With
        // cornerRadius 24px and only cornerTopLeftRadius set to 4px, the corners become 4, 24, 24,
        // 24; with neither set, all four are 0. A corner given explicitly as -1 is treated as
        // unset as well.
        var commonCornerRadius = typedArray.getDimension(R.styleable.ShapeLayout_cornerRadius, -1f)
        var cornerTopLeftRadius = typedArray.getDimension(R.styleable.ShapeLayout_cornerTopLeftRadius, -1f)
        var cornerTopRightRadius = typedArray.getDimension(R.styleable.ShapeLayout_cornerTopRightRadius, -1f)
        var cornerBottomRightRadius = typedArray.getDimension(R.styleable.ShapeLayout_cornerBottomRightRadius, -1f)
        var cornerBottomLeftRadius = typedArray.getDimension(R.styleable.ShapeLayout_cornerBottomLeftRadius, -1f)

        if (cornerTopLeftRadius == -1f) {
            cornerTopLeftRadius = if (commonCornerRadius == -1f) 0f else commonCornerRadius
        }
        if (cornerTopRightRadius == -1f) {
            cornerTopRightRadius = if (commonCornerRadius == -1f) 0f else commonCornerRadius
        }
        if (cornerBottomRightRadius == -1f) {
            cornerBottomRightRadius = if (commonCornerRadius == -1f) 0f else commonCornerRadius
        }
        if (cornerBottomLeftRadius == -1f) {
            cornerBottomLeftRadius = if (commonCornerRadius == -1f) 0f else commonCornerRadius
        }
        // Radii are passed clockwise from top-left: top-left, top-right, bottom-right,
        // bottom-left.
        shapeBuilder.cornerRadii(cornerTopLeftRadius, cornerTopRightRadius, cornerBottomRightRadius, cornerBottomLeftRadius)

        when {
            // The only branch: a gradient is considered only when both start and end colors are
            // declared; the center color is optional.
            typedArray.hasValue(R.styleable.ShapeLayout_gradientStartColor) && typedArray.hasValue(R.styleable.ShapeLayout_gradientEndColor) -> {
                // getResourceId yields 0 for a literal color, which sends that color down the
                // typedArray path below instead of the skin lookup.
                gradientStartColorRes = typedArray.getResourceId(R.styleable.ShapeLayout_gradientStartColor, 0)
                gradientCenterColorRes = typedArray.getResourceId(R.styleable.ShapeLayout_gradientCenterColor, 0)
                gradientEndColorRes = typedArray.getResourceId(R.styleable.ShapeLayout_gradientEndColor, 0)

                val startColorList: ColorStateList? = if (gradientStartColorRes != 0) {
                    SkinResourcesUtils.getSkinColorStateList(gradientStartColorRes)
                } else {
                    typedArray.getColorStateList(R.styleable.ShapeLayout_gradientStartColor)
                }
                val centerColorList: ColorStateList? = if (gradientCenterColorRes != 0) {
                    SkinResourcesUtils.getSkinColorStateList(gradientCenterColorRes)
                } else {
                    typedArray.getColorStateList(R.styleable.ShapeLayout_gradientCenterColor)
                }
                val endColorList: ColorStateList? = if (gradientEndColorRes != 0) {
                    SkinResourcesUtils.getSkinColorStateList(gradientEndColorRes)
                } else {
                    typedArray.getColorStateList(R.styleable.ShapeLayout_gradientEndColor)
                }

                // Each list is reduced to one color for the view's current drawable state, so
                // unlike the solid ColorStateList the gradient does not vary by state. A missing
                // center color stays null and yields a two-color gradient.
                val drawableState = drawableState
                val gradientStartColor = startColorList?.getColorForState(drawableState, 0)
                val gradientCenterColor = centerColorList?.getColorForState(drawableState, 0)
                val gradientEndColor = endColorList?.getColorForState(drawableState, 0)
                // Defaults when unspecified: angle 270, type 0, center at (0.5, 0.5) and radius
                // 0.5.
                val gradientAngle = typedArray.getInteger(R.styleable.ShapeLayout_gradientAngle, 270)
                val gradientType = typedArray.getInteger(R.styleable.ShapeLayout_gradientType, 0)
                val gradientCenterX = typedArray.getFraction(R.styleable.ShapeLayout_gradientCenterX, 0.5f)
                val gradientCenterY = typedArray.getFraction(R.styleable.ShapeLayout_gradientCenterY, 0.5f)
                val gradientRadius = typedArray.getDimension(R.styleable.ShapeLayout_gradientRadius, 0.5f)

                // If the start or end color can't be resolved to a list, no gradient is set at
                // all.
                if (gradientStartColor != null && gradientEndColor != null) {
                    if (gradientCenterColor != null) {
                        gradientBuilder.setColors(gradientStartColor, gradientCenterColor, gradientEndColor)
                    } else {
                        gradientBuilder.setColors(gradientStartColor, gradientEndColor)
                    }
                    gradientBuilder.setAngle(gradientAngle).setGradientType(gradientType)
                            .setCenterX(gradientCenterX).setCenterY(gradientCenterY).setRadius(gradientRadius)
                    shapeBuilder.setGradient(gradientBuilder.build())
                }
            }
        }

        // The solid fill keeps the whole ColorStateList, so it can change with state. A reference
        // goes through the skin lookup, a literal color is read directly, and when neither gives a
        // list no fill color is set.
        solidColorRes = typedArray.getResourceId(R.styleable.ShapeLayout_solid, 0)
        if (solidColorRes != 0) {
            val solidColorStateList = SkinResourcesUtils.getSkinColorStateList(solidColorRes)
            if (solidColorStateList != null) {
                shapeBuilder.setColor(solidColorStateList)
            }
        } else {
            val solidColorStateList = typedArray.getColorStateList(R.styleable.ShapeLayout_solid)
            if (solidColorStateList != null) {
                shapeBuilder.setColor(solidColorStateList)
            }
        }

        // The stroke is always set, even with width 0, and a missing color becomes transparent.
        val strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeLayout_strokeWidth, 0)
        strokeColorRes = typedArray.getResourceId(R.styleable.ShapeLayout_strokeColor, 0)
        val strokeColorList = if (strokeColorRes != 0) {
            SkinResourcesUtils.getSkinColorStateList(strokeColorRes)
        }else {
            typedArray.getColorStateList(R.styleable.ShapeLayout_strokeColor)
        }
        val strokeColor = if (strokeColorList != null) {
            strokeColorList
        }else {
            ColorStateList.valueOf(Color.TRANSPARENT)
        }
        val strokeDashWidth = typedArray.getDimension(R.styleable.ShapeLayout_strokeDashWidth, 0f)
        val strokeDashGap = typedArray.getDimension(R.styleable.ShapeLayout_strokeDashGap, 0f)
        strokeBuilder.width(strokeWidth).color(strokeColor).dashWidth(strokeDashWidth).dashGap(strokeDashGap)
        shapeBuilder.setStroke(strokeBuilder.build())
        // recycle comes last because every read above uses the array.
        typedArray.recycle()
    }

    /**
     * Only stored resource ids are resolved again; literal colors and all non-color settings are
     * not reread. The gradient is replaced only when both start and end ids exist and resolve,
     * with the center optional as during construction, and only its colors are set here. A new
     * drawable is built and assigned at the end, even when no color changed.
     */
    override fun onThemeUpdate() {
        if (PatchProxy.proxyVoid0Para(this, ShapeLayout::class.java, 26724)) return
        val startColorList: ColorStateList? = if (gradientStartColorRes != 0) {
            SkinResourcesUtils.getSkinColorStateList(gradientStartColorRes)
        } else {
            null
        }
        val centerColorList: ColorStateList? = if (gradientCenterColorRes != 0) {
            SkinResourcesUtils.getSkinColorStateList(gradientCenterColorRes)
        } else {
            null
        }
        val endColorList: ColorStateList? = if (gradientEndColorRes != 0) {
            SkinResourcesUtils.getSkinColorStateList(gradientEndColorRes)
        } else {
            null
        }
        // As during construction, gradient colors are taken for the current drawable state.
        val drawableState = drawableState
        val gradientStartColor = startColorList?.getColorForState(drawableState, 0)
        val gradientCenterColor = centerColorList?.getColorForState(drawableState, 0)
        val gradientEndColor = endColorList?.getColorForState(drawableState, 0)
        if (gradientStartColor != null && gradientEndColor != null) {
            if (gradientCenterColor != null) {
                gradientBuilder.setColors(gradientStartColor, gradientCenterColor, gradientEndColor)
            } else {
                gradientBuilder.setColors(gradientStartColor, gradientEndColor)
            }
            shapeBuilder.setGradient(gradientBuilder.build())
        }
        if (solidColorRes != 0) {
            val solidColorStateList = SkinResourcesUtils.getSkinColorStateList(solidColorRes)
            if (solidColorStateList != null) {
                shapeBuilder.setColor(solidColorStateList)
            }
        }
        if (strokeColorRes != 0) {
            val strokeColorList = SkinResourcesUtils.getSkinColorStateList(strokeColorRes)
            if (strokeColorList != null) {
                // Only the color is set here; width and dashes are not set again.
                strokeBuilder.color(strokeColorList)
                shapeBuilder.setStroke(strokeBuilder.build())
            }
        }
        background = shapeBuilder.build()
    }

    // Reads a fraction attribute relative to 1, or a plain float otherwise.
    private fun TypedArray.getFraction(index: Int, defValue: Float): Float {
        val result = PatchProxy.proxy3Para(this, index, defValue, this@ShapeLayout, ShapeLayout::class.java, 26723)
        if (result.isSupported) return result.result as Float
        // An attribute with no value returns defValue.
        val value = peekValue(index) ?: return defValue
        return if (value.type == TypedValue.TYPE_FRACTION) {
            // With base and pbase both 1, "50%" and "50%p" both give 0.5.
            value.getFraction(1f, 1f)
        } else {
            value.float
        }
    }


}

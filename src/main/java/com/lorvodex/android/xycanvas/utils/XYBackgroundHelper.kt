/*
 * Builds and updates one shared GradientDrawable that acts as a view's background, covering fill
 * color, corner radii, border stroke and linear or radial gradients. The drawable is created on
 * first access, and every setter writes into that same instance. Corner radii are kept in a
 * four-entry array ordered top-left, top-right, bottom-right, bottom-left. The per-corner setters
 * edit that array and then rebuild the full radii. The color, radius and border setters each raise
 * a matching flag, and endUpdateProps clears all three.
 */
package com.lorvodex.android.xycanvas.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.Dimension
import kotlin.math.max
import kotlin.math.roundToInt

class XYBackgroundHelper(val context: CanvasContext) {

    /**
     * Created under a lock on first read, so concurrent first access still yields a single
     * drawable.
     */
    private val backgroundDrawableLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GradientDrawable() }
    val backgroundDrawable: GradientDrawable
        get() = backgroundDrawableLazy.value

    /**
     * Holds the four radii in the drawable's corner order; setRadius always leaves four entries
     * here so the single-corner setters can index it.
     */
    internal var corners = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)

    /**
     * These flags record which of the three setters have run since the last endUpdateProps call.
     */
    var isSetBackgroundColor = false
    var isSetRadius = false
    var isSetBorder = false

    fun endUpdateProps() {
        isSetBackgroundColor = false
        isSetRadius = false
        isSetBorder = false
    }

    // Each corner radius is used for both its x and y radius; an empty array clears the radii.
    private fun updateCornerRadii(corners: FloatArray) {
        // For example, [4, 8, 0, 0] becomes [4, 4, 8, 8, 0, 0, 0, 0].
        val array = if (corners.isEmpty()) null else {
            floatArrayOf(
                corners[0], corners[0],
                corners[1], corners[1],
                corners[2], corners[2],
                corners[3], corners[3]
            )
        }

        backgroundDrawable.cornerRadii = array
        isSetRadius = true
    }

    fun setBackgroundColor(backgroundColor: String, darkBackgroundColor: String, darkMode: Boolean) {
        // The dark color is used only when dark mode is on and a dark value is given; otherwise
        // the light value is used.
        val color = if (darkMode && darkBackgroundColor.isNotEmpty()) {
            darkBackgroundColor
        } else {
            backgroundColor
        }
        // An empty chosen color leaves the drawable's current fill in place, but the flag is still
        // raised.
        if (color.isNotEmpty()) {
            backgroundDrawable.setColor(color.toColor(Color.TRANSPARENT))
        }
        isSetBackgroundColor = true
    }

    fun setRadius(radius: Float, corners: List<Any>) {
        var corners = corners.map {
            Dimension.convertValueToPtOrPx(it.toString())
        }.toFloatArray()
        // A list without exactly four entries is ignored: a positive radius goes to all corners,
        // otherwise the radii are cleared. For example, two entries with radius 8 give [8, 8, 8,
        // 8].
        if (corners.size != 4) {
            corners = if (radius > 0f) {
                floatArrayOf(radius, radius, radius, radius)
            } else {
                floatArrayOf()
            }
        }
        // The stored corners fall back to zeros when the radii are cleared, so later per-corner
        // edits start from square corners.
        this.corners = if (corners.isEmpty()) floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f) else corners
        updateCornerRadii(corners)
    }

    fun setBorder(borderWidth: String, borderColor: String, darkBorderColor: String, darkMode: Boolean, borderStyle: String = "") {
        val color = if (darkMode && darkBorderColor.isNotEmpty()) {
            darkBorderColor
        } else {
            borderColor
        }
        // The width is rounded to whole pixels because setStroke takes an int width.
        val width = safeParseToPx(context, borderWidth).roundToInt()
        // Dash length and gap scale with the width. For width 2, dotted gives 2 on and 2 off, and
        // dashed gives 6 on and 6 off; any other style draws a solid line.
        if (borderStyle == "dotted") {
            backgroundDrawable.setStroke(width, color.toColor(Color.TRANSPARENT), width.toFloat(), width.toFloat())
        } else if (borderStyle == "dashed") {
            backgroundDrawable.setStroke(width, color.toColor(Color.TRANSPARENT), width.toFloat() * 3f, width.toFloat() * 3f)
        } else {
            backgroundDrawable.setStroke(width, color.toColor(Color.TRANSPARENT))
        }

        isSetBorder = true
    }

    /**
     * Each per-corner setter edits the stored array and rebuilds all radii; indices 2 and 3 are
     * bottom-right and bottom-left.
     */
    fun setTopLeftRadius(radius: Float) {
        corners[0] = radius
        updateCornerRadii(corners)
    }

    fun setTopRightRadius(radius: Float) {
        corners[1] = radius
        updateCornerRadii(corners)
    }

    fun setBottomLeftRadius(radius: Float) {
        corners[3] = radius
        updateCornerRadii(corners)
    }

    fun setBottomRightRadius(radius: Float) {
        corners[2] = radius
        updateCornerRadii(corners)
    }

    fun setGradientColor(gradient: Map<String, Any>, darkMode: Boolean) {
        // A missing or empty direction falls back to bottom-to-top, and unrecognised values reach
        // the same orientation through the else branch.
        val direction = (gradient["direction"].safeToString("")).ifEmpty {
            DIRECTION_BOTTOM_TOP
        }
        val orientation: GradientDrawable.Orientation
        if (direction == DIRECTION_RADIAL) {
            backgroundDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            val width = View.MeasureSpec.getSize(context.widthMeasureSpec)
            val height = View.MeasureSpec.getSize(context.heightMeasureSpec)
            // The radius is a sixth of the larger measured side, so 600 by 300 gives 100; when
            // either side measures zero, the screen width in pixels is used instead.
            val maxSize = if (width > 0 && height > 0) {
                max(width, height)
            } else {
                context.context.resources.displayMetrics.widthPixels
            }

            val radius = maxSize / 6f
            backgroundDrawable.gradientRadius = radius
        } else {
            orientation = when (direction) {
                DIRECTION_BOTTOM_TOP -> {
                    GradientDrawable.Orientation.BOTTOM_TOP
                }
                DIRECTION_RIGHT_LEFT -> {
                    GradientDrawable.Orientation.RIGHT_LEFT
                }
                DIRECTION_RIGHT -> {
                    GradientDrawable.Orientation.LEFT_RIGHT
                }
                DIRECTION_BL_TR -> {
                    GradientDrawable.Orientation.BL_TR
                }
                DIRECTION_BR_TL -> {
                    GradientDrawable.Orientation.BR_TL
                }
                DIRECTION_TL_BR -> {
                    GradientDrawable.Orientation.TL_BR
                }
                DIRECTION_TR_BL -> {
                    GradientDrawable.Orientation.TR_BL
                }
                DIRECTION_TOP_BOTTOM -> {
                    GradientDrawable.Orientation.TOP_BOTTOM
                }
                else -> {
                    GradientDrawable.Orientation.BOTTOM_TOP
                }
            }
            // Only the linear branch sets an orientation; the radial branch leaves it unchanged.
            backgroundDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            backgroundDrawable.orientation = orientation
        }

        val color1 = gradient["color"] as? List<Any> ?: emptyList()
        val color2 = gradient["color_dark"] as? List<Any> ?: emptyList()
        (if (darkMode && color2.isNotEmpty()){ color2 } else { color1 }).apply {
            val colors = IntArray(this.size)
            var idx = 0
            val length = this.size
            while (idx < length) {
                colors[idx] = ColorUtils.parseColor(this[idx] as String)
                idx++
            }
            backgroundDrawable.colors = colors
        }
    }

    /**
     * These are the keys accepted in the gradient map's direction entry, and matching is exact.
     */
    companion object {
        private const val DIRECTION_BOTTOM_TOP = "BOTTOM_TOP"

        private const val DIRECTION_RIGHT_LEFT = "RIGHT_LEFT"

        private const val DIRECTION_RIGHT = "LEFT_RIGHT"

        private const val DIRECTION_BL_TR = "BL_TR"

        private const val DIRECTION_BR_TL = "BR_TL"

        private const val DIRECTION_TL_BR = "TL_BR"

        private const val DIRECTION_TR_BL = "TR_BL"

        private const val DIRECTION_TOP_BOTTOM = "TOP_BOTTOM"

        private const val DIRECTION_RADIAL = "RADIAL"
    }
}

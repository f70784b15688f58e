/*
 * Builds a GradientDrawable background from Attributes, using dark-mode colors when asked for and
 * present. It makes a gradient when any gradient colors exist and a plain fill otherwise, and adds
 * corners and border width only when border handling is requested.
 */
package com.lorvodex.android.xycanvas.utils

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation
import com.lorvodex.android.xycanvas.data.Attributes
import com.lorvodex.android.xycanvas.data.Gradient
import com.lorvodex.android.xycanvas.data.GradientOrientationType
import com.lorvodex.android.xycanvas.data.calculateCorners

class XYBackgroundDrawable {

    /**
     * Parses each string with ColorUtils.parseColor, keeping the input order so color positions
     * along the gradient match the list.
     */
    private fun parseColorArray(strArray: List<String>) : IntArray {
        val colors = IntArray(strArray.size)
        var index = 0
        for (str in strArray) {
            colors[index] = ColorUtils.parseColor(str)
            index++
        }
        return colors
    }

    private fun parseGradientOrientation(orientation: GradientOrientationType?): Orientation{
        // A null direction falls to the else branch and yields BOTTOM_TOP.
        return when(orientation){
            GradientOrientationType.BOTTOM_TOP -> Orientation.BOTTOM_TOP
            GradientOrientationType.BL_TR -> Orientation.BL_TR
            GradientOrientationType.LEFT_RIGHT -> Orientation.LEFT_RIGHT
            GradientOrientationType.TL_BR -> Orientation.TL_BR
            GradientOrientationType.TOP_BOTTOM -> Orientation.TOP_BOTTOM
            GradientOrientationType.TR_BL -> Orientation.TR_BL
            GradientOrientationType.RIGHT_LEFT -> Orientation.RIGHT_LEFT
            GradientOrientationType.BR_TL -> Orientation.BR_TL
            //默认
            else -> Orientation.BOTTOM_TOP
        }
    }

    fun getBackGround2(attr: Attributes, isNeedHandleBorder: Boolean, darkMode: Boolean): GradientDrawable? {
        // Dark variants are used only in dark mode and when non-empty; otherwise the light value
        // is used, even if it is empty too.
        val backgroundColor = if (darkMode && attr.darkBackgroundColor.isNotEmpty()) attr.darkBackgroundColor else attr.backgroundColor
        val borderColor = if (darkMode && attr.darkBorderColor.isNotEmpty()) attr.darkBorderColor else attr.borderColor
        //设置渐变色
        val gradient = attr.gradient ?: Gradient()
        // A missing gradient becomes a default instance, and its dark colors are chosen by the
        // same rule.
        val gradientColor = if(darkMode && gradient.darkColors.isNotEmpty()) gradient.darkColors else gradient.colors

        if(gradientColor.isNotEmpty()){
            // When isNeedHandleBorder is false, corners are an empty array and stroke width is 0,
            // but the border color is still passed.
            return DrawableUtils.createGradientDrawable(
                parseColorArray(gradientColor),
                parseGradientOrientation(gradient.direction),
                if (isNeedHandleBorder) attr.calculateCorners() else floatArrayOf(),
                if (isNeedHandleBorder) attr.strokeWidth.size.toFloat() else 0f,
                borderColor
            )
        }
        else {
            // With no gradient colors, the single background color fills the drawable under the
            // same corner and border rules.
            return DrawableUtils.createDrawable(
                backgroundColor,
                if (isNeedHandleBorder) attr.calculateCorners() else floatArrayOf(),
                if (isNeedHandleBorder) attr.strokeWidth.size.toFloat() else 0f,
                borderColor
            )
        }

    }

}

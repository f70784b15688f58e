/*
 * Stores a view's corner radii, single radius, stroke width and light and dark stroke colors,
 * converting sizes to pixels through the context's safeParseToPx. getAllCorners prefers the
 * four-entry corners list over radius, and getBorderColor falls back to the light color when no
 * dark one is set.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.CanvasContext

/**
 * 圆角和描边支持的工具类
 */
class CornerAndStrokeHelper(val context: CanvasContext) {
    var corners = listOf<Float>()

    var strokeColor = ""
    var strokeColorDark = ""

    var radius = 0f

    var strokeWidth = 0f

    /**
     * A list of any other length is ignored: with corners of size 3 and radius 8f the result is
     * [8, 8, 8, 8]; with radius 0 it is an empty array, not zeros.
     */
    fun getAllCorners(): FloatArray {
        return (
                if (corners.size == 4) corners.toFloatArray()
                else {
                    if (radius > 0) floatArrayOf(
                        radius,
                        radius,
                        radius,
                        radius
                    ) else FloatArray(0)
                }
                )
    }

    /**
     * A non-List value leaves corners unchanged.
     */
    fun setCorners(value: Any) {
        ((value as? List<*>)?.let { list ->
            val tempList = mutableListOf<Float>()
            list.forEach {
                tempList.add(context.safeParseToPx(it.toString()))
            }
            tempList
        })?.let {
            corners = it
        }
    }

    fun setRadius(value: String) {
        radius = context.safeParseToPx(value)
    }

    /**
     * 获取描边颜色，支持暗黑模式
     */
    fun getBorderColor(isDark: Boolean): String {
        return if (isDark && strokeColorDark.length > 0) strokeColorDark else strokeColor
    }
}

/*
 * Groups outer and inner rectangles with a bitmap shader, visible only inside this module.
 */
package com.lorvodex.redview.textview.selection

import android.graphics.BitmapShader
import android.graphics.RectF

internal class MagnifierInfo(
    val magnifierRect: RectF,
    val innerRect: RectF,
    val shader: BitmapShader
)

/*
 * Bundles the outer and inner magnifier rectangles with a BitmapShader.
 */
package com.qualenex.diandian.textselection

import android.graphics.BitmapShader
import android.graphics.RectF

class MagnifierInfo(
    val magnifierRectF: RectF,
    val magnifierInnerRectF: RectF,
    val bitmapShader: BitmapShader
)

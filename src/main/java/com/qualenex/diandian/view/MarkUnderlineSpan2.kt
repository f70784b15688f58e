/*
 * Turns the standard underline off in updateDrawState and only sets the underline color and
 * thickness fields on the paint.
 */
package com.qualenex.diandian.view

import android.text.TextPaint
import android.text.style.UnderlineSpan

class MarkUnderlineSpan2(
    var underlineColor: Int = 0,
    var underlineThickness: Float = 0f
) : UnderlineSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.underlineColor = underlineColor      // 线颜色
        ds.underlineThickness = underlineThickness   // 线粗细
    }
}

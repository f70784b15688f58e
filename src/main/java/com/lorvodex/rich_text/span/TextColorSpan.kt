/*
 * Colors text with whatever the ColorSet resolves each time the paint's draw state is updated.
 */
package com.lorvodex.rich_text.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import com.lorvodex.redview.ColorSet

class TextColorSpan(
    private val colorSet: ColorSet
) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        tp.color = colorSet.resolveColor()
    }
}

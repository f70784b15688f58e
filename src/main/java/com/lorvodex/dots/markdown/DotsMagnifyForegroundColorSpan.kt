/*
 * Paints text in the ColorSet's current color, scaling that color's own alpha by the alpha field.
 */
package com.lorvodex.dots.markdown

import android.graphics.Color
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import com.lorvodex.redview.ColorSet

class DotsMagnifyForegroundColorSpan : UpdateAppearance, CharacterStyle() {
    /**
     * Must be assigned before the span is drawn.
     */
    lateinit var colorSet: ColorSet

    var alpha: Int = 0

    override fun updateDrawState(tp: TextPaint?) {
        val currentColor = colorSet.resolveColor()
        val alphaValue = Color.alpha(currentColor)
        val updatedAlpha = (alphaValue * (alpha.toFloat() / 255f)).toInt()
        // Example: a color alpha of 200 with alpha 128 gives 200 × 128 / 255, truncated to 100;
        // the RGB part is kept.
        val colorWithAlpha = (currentColor and 0x00FFFFFF) or (updatedAlpha shl 24)
        tp?.color = colorWithAlpha
    }
}

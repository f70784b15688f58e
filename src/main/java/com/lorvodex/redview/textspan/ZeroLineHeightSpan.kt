/*
 * Sets each line's ascent to its descent plus the TextView's extra line spacing. applyToSpans must
 * copy that spacing into the spans before layout.
 */
package com.lorvodex.redview.textspan

import android.graphics.Paint
import android.text.Spannable
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.widget.TextView

class ZeroLineHeightSpan : LineHeightSpan {

    private var extraLineSpacing = 0

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt?) {
        if (fm == null) return
        // With extraLineSpacing 0, ascent equals descent, so the span from ascent to descent is
        // zero.
        fm.ascent = fm.descent + extraLineSpacing
    }

    companion object {

        fun applyToSpans(text: Spanned, textView: TextView) {
            // Returns without changes if text is not Spannable.
            if (text !is Spannable) return
            val spans = text.getSpans(0, text.length, ZeroLineHeightSpan::class.java)
            for (span in spans) {
                // The spacing is truncated to an int.
                span.extraLineSpacing = textView.lineSpacingExtra.toInt()
            }
        }
    }
}

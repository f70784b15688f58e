/*
 * Restyles spanned text with the T3 text token and a day or night table text colour chosen by
 * DotsThemeUtils. The draw and measure callbacks both go through updateTextPaint, so the metrics
 * used for layout match what is drawn. Each method returns early if PatchProxy reports the call as
 * handled.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.token.TokenTextPaintUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

internal class DotsTableBoldTitleSpan(private val context: Context) : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint) {
        if (PatchProxy.proxyVoid1Para(tp, this, DotsTableBoldTitleSpan::class.java, 14278)) {
            return
        }
        updateTextPaint(tp)
    }

    override fun updateMeasureState(tp: TextPaint) {
        if (PatchProxy.proxyVoid1Para(tp, this, DotsTableBoldTitleSpan::class.java, 14282)) {
            return
        }
        updateTextPaint(tp)
    }

    private fun updateTextPaint(paint: TextPaint) {
        if (PatchProxy.proxyVoid1Para(paint, this, DotsTableBoldTitleSpan::class.java, 14286)) {
            return
        }
        TokenTextPaintUtils.applyTextToken(context, paint, TextTokenDefaultEnum.T3)
        // Set after the token is applied, so this colour is the one that stays on the paint.
        paint.color = DotsThemeUtils.getColorForTheme(
            context,
            R.color.dots_table_text_color,
            R.color.dots_table_text_color_night
        )
    }
}

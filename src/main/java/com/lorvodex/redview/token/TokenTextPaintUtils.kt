package com.lorvodex.redview.token

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import com.lorvodex.xhstheme.view.texttoken.util.TextMapUtil
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

object TokenTextPaintUtils {

    /**
     * Gives the paint the token's text size (sp) and weight; a token with no style leaves it as is.
     */
    fun applyTextToken(context: Context, paint: TextPaint, token: TextTokenDefaultEnum) {
        val style = TextMapUtil.styles[token.ordinal] ?: return
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.size.toFloat(), context.resources.displayMetrics)
        paint.typeface = Typeface.create(Typeface.DEFAULT, if (style.weightToken == 0) Typeface.NORMAL else Typeface.BOLD)
    }
}

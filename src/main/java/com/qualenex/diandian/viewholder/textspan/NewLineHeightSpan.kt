/*
 * Forces every line the span covers to a fixed height, the dp_10 dimension in pixels, whatever the
 * font size.
 */
package com.qualenex.diandian.viewholder.textspan

import android.graphics.Paint
import android.text.style.LineHeightSpan

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

class NewLineHeightSpan : LineHeightSpan {
    private val lineHeight =
        XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_10) // 固定行高
    override fun chooseHeight(
        text: CharSequence?, start: Int, end: Int,
        spanstartv: Int, v: Int, fmi: Paint.FontMetricsInt?,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(text, start, end, spanstartv, v, fmi),
                this,
                NewLineHeightSpan::class.java,
                30981
            )
        ) {
            return
        }
        if (fmi != null) {
            // Only descent moves, so the baseline stays put and space is added or removed below
            // it; top and bottom are left unchanged.
            fmi.descent = fmi.ascent + lineHeight
        }
    }
}

package com.lorvodex.redview.textview.advance

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout

/**
 * 文本绘制完成后的位置进行前景绘制
 */
interface AdvanceCharacterSpanPostDraw {
    /**
     * 对文本绘制后的位置进行前景绘制
     */
    fun drawAfterText(canvas: Canvas, paint: Paint, text: CharSequence, start: Int, end: Int, layout: Layout)
}

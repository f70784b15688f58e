package com.lorvodex.redview.textview.advance

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout

/**
 * 文本绘制前进行背景绘制
 */
interface AdvanceCharacterSpanPreDraw {
    /**
     * 文本绘制前进行逻辑绘制，处于背景
     */
    fun drawBeforeText(canvas: Canvas, paint: Paint, text: CharSequence, start: Int, end: Int, layout: Layout)
}

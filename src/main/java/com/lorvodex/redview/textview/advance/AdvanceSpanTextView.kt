/*
 * Open TextView base that draws AdvanceCharacterSpanPreDraw spans before the default text and
 * AdvanceCharacterSpanPostDraw spans after it. onDraw calls drawAdvanceSpans twice around
 * super.onDraw, and that order decides which spans end up beneath the text and which on top.
 */
package com.lorvodex.redview.textview.advance

import android.content.Context
import android.graphics.Canvas
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.robust.PatchProxy

/**
 * 需要支持绘制Span的TextView可以继承此类
 */
open class AdvanceSpanTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyle) {

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, AdvanceSpanTextView::class.java, 27245)) {
            return
        }
        //先进行背景绘制
        drawAdvanceSpans(canvas, true)
        //绘制TextView默认内容
        super.onDraw(canvas)
        //前景绘制
        drawAdvanceSpans(canvas, false)
    }

    /**
     * Reads text and layout again on each pass; if the text is not Spanned or no Layout exists,
     * the pass draws nothing. preDraw true picks the background spans, false the foreground ones.
     */
    private fun drawAdvanceSpans(canvas: Canvas, preDraw: Boolean) {
        if (PatchProxy.proxyVoid2Para(canvas, preDraw, this, AdvanceSpanTextView::class.java, 27248)) {
            return
        }
        val spanned = text as? Spanned
        val layout = layout
        if (spanned != null && layout != null) {
            canvas.save()
            // Uses the same shift TextView applies to its Layout, so spans draw in Layout
            // coordinates; the restore below keeps the shift out of super.onDraw.
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            if (preDraw) {
                spanned.getSpans(0, spanned.length, AdvanceCharacterSpanPreDraw::class.java).forEach { preDrawSpan ->
                    preDrawSpan.drawBeforeText(canvas, paint, spanned, spanned.getSpanStart(preDrawSpan), spanned.getSpanEnd(preDrawSpan), layout)
                }
            } else {
                spanned.getSpans(0, spanned.length, AdvanceCharacterSpanPostDraw::class.java).forEach { postDrawSpan ->
                    postDrawSpan.drawAfterText(canvas, paint, spanned, spanned.getSpanStart(postDrawSpan), spanned.getSpanEnd(postDrawSpan), layout)
                }
            }
            canvas.restore()
        }
    }
}

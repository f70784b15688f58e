/*
 * Draws spans that implement AdvanceCharacterSpanPreDraw under the normal TextView text and spans
 * that implement AdvanceCharacterSpanPostDraw over it, all within one onDraw. Each extra pass runs
 * only when the text is Spanned and a Layout exists; otherwise only the default drawing happens.
 */
package com.lorvodex.redview.textview.advance

import android.content.Context
import android.graphics.Canvas
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.robust.PatchProxy

/**
 * 在文本前后绘制Span的TextView
 */
class AdvanceSpanTextTokenCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyle) {

    override fun onDraw(canvas: Canvas) {
        // When PatchProxy reports the call as handled, nothing at all is drawn here, not even the
        // default text.
        if (PatchProxy.proxyVoid1Para(canvas, this, AdvanceSpanTextTokenCustomView::class.java, 27234)) {
            return
        }
        val spanned = text as? Spanned
        val layout = layout
        if (spanned != null && layout != null) {
            //绘制背景
            canvas.save()
            // TextView draws its Layout shifted by these paddings, so the same shift lets spans
            // use Layout coordinates; save and restore keep it away from super.onDraw.
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            spanned.getSpans(0, spanned.length, AdvanceCharacterSpanPreDraw::class.java).forEach { preDrawSpan ->
                preDrawSpan.drawBeforeText(canvas, paint, spanned, spanned.getSpanStart(preDrawSpan), spanned.getSpanEnd(preDrawSpan), layout)
            }
            canvas.restore()
        }
        //绘制TextView默认内容
        super.onDraw(canvas)
        if (spanned != null && layout != null) {
            //前景绘制
            canvas.save()
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            // A span implementing both interfaces is called in both passes, each time with its own
            // start and end offsets.
            spanned.getSpans(0, spanned.length, AdvanceCharacterSpanPostDraw::class.java).forEach { postDrawSpan ->
                postDrawSpan.drawAfterText(canvas, paint, spanned, spanned.getSpanStart(postDrawSpan), spanned.getSpanEnd(postDrawSpan), layout)
            }
            canvas.restore()
        }
    }
}

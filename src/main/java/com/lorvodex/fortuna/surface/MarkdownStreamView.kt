/*
 * Renders streamed text by collecting each delta and resetting the whole text on the underlying
 * TextTokenCustomView, styled with size 15, line height 19 and a 12dp inset.
 */
package com.lorvodex.fortuna.surface

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

/**
 * 复用 TextTokenCustomView 作为 Markdown 流式文本渲染
 * 通过 appendText 收到 delta 文本即追加并刷新
 */
internal class MarkdownStreamView(context: Context) : TextTokenCustomView(context) {

    /**
     * Holds every delta received so far, in arrival order.
     */
    private val textBuffer = StringBuilder()

    init {
        setTextColor(Color.parseColor("#212121"))
        setFontSize(15f)
        setFontLineHeight(19)
        val inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        setPadding(inset, inset, inset, inset)
    }

    /**
     * 收到新 delta，追加并刷新渲染
     */
    fun appendText(text: String) {
        if (PatchProxy.proxyVoid1Para(text, this, MarkdownStreamView::class.java, 68567)) {
            return
        }
        textBuffer.append(text)
        // The full buffer is set each time, so each append re-renders all of the text received so
        // far, not just the new delta.
        setText(textBuffer.toString())
    }
}

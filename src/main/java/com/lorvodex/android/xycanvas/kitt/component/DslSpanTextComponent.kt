/*
 * Renders a text view whose content comes from a list of span descriptors. Attribute parsing
 * builds a styled string for the current light or dark mode, and the view update then writes that
 * string over whatever text the parent set.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.text.SpannableStringBuilder
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.CanvasContext

class DslSpanTextComponent(context: CanvasContext) : DslTextComponent(context) {

    private var spanBuilder: SpannableStringBuilder? = null

    override fun parseComponentAttrs(
        attributeMap: Map<String, Any?>,
        needUpdateKeys: Set<String>
    ) {
        super.parseComponentAttrs(attributeMap, needUpdateKeys)
        val data = attributeMap["span_content"]
        // Anything other than a list, including a missing key, clears the cached spans.
        if (data is List<*>) {
            spanBuilder = DslSpanTextParser.parseSpanText(this, data, isDarkMode())
        } else {
            spanBuilder = null
        }
    }

    override fun updateTextViewAttrs(
        textView: AppCompatTextView,
        attributeMap: Map<String, Any?>,
        needUpdateKeys: Set<String>
    ) {
        super.updateTextViewAttrs(textView, attributeMap, needUpdateKeys)
        // Without spans the text is cleared, so plain text set by the parent never stays visible.
        spanBuilder?.also { textView.text = it } ?: kotlin.run {
            textView.text = ""
        }
    }

    override fun type(): String {
        return "SpanTextView"
    }

    fun postInvalidate() {
        // Does nothing while no view exists.
        view?.postInvalidate()
    }

}

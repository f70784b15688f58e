/*
 * Renders a text view whose content comes from the span_content attribute. The attribute is a JSON
 * string, resolved against the context template and turned into a SpannableStringBuilder by
 * CanvasSpanParser. onPreBindData parses ahead and caches the result in spanBuilder. The next
 * updateAttribute or bindViewAttribute applies that cached builder, or parses afresh if none is
 * cached, and then clears it, so each pre-parse is used at most once. updateDiffAttribute reparses
 * directly and never consults the cache.
 */
package com.lorvodex.android.xycanvas.render

import android.text.SpannableStringBuilder
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.SpanStyle
import com.lorvodex.android.xycanvas.data.fromJsonString
import com.lorvodex.android.xycanvas.span.CanvasSpanParser
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class SpanTextComponent(
        context: CanvasContext,
        node: CanvasNode?
) : TextComponent(context, node) {
    /**
     * Holds a builder parsed in onPreBindData until one apply step consumes it; null means the
     * next apply step must parse span_content itself.
     */
    private var spanBuilder: SpannableStringBuilder? = null

    override fun updateAttribute(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(attributes, this, SpanTextComponent::class.java, 80531)) return
        super.updateAttribute(attributes)
        if (spanBuilder == null) {
            val spans = fromJsonString(attributes.keyOf("span_content"), context.template)
            spanBuilder = CanvasSpanParser().parseData(androidView, spans, isDarkMode())
        }
        androidView.text = spanBuilder
        // Cleared after use so a later update parses the current span_content instead of
        // reapplying content parsed for an earlier bind.
        spanBuilder = null
    }

    override fun type(): String {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, SpanTextComponent::class.java, 80528)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }

        return "span_text"
    }

    override fun onPreBindData(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(attributes, this, SpanTextComponent::class.java, 80530)) return
        super.onPreBindData(attributes)
        val spans = fromJsonString(attributes.keyOf("span_content"), context.template)
        spanBuilder = CanvasSpanParser().parseData(androidView, spans, isDarkMode())
    }

    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        if (PatchProxy.proxyVoid2Para(diffList, nodeAttributes, this, SpanTextComponent::class.java, 80533)) return
        super.updateDiffAttribute(diffList, nodeAttributes)
        // Only a changed span_content key is handled here; it is parsed with the current dark mode
        // and goes straight to the view, leaving spanBuilder as it was.
        diffList.forEach { attr ->
            when (attr) {
                "span_content" -> {
                    val value = fromJsonString(nodeAttributes.keyOf("span_content"), context.template)
                    androidView.text = CanvasSpanParser().parseData(androidView, value, isDarkMode())
                }
            }
        }
    }

    override fun bindViewAttribute(attrMap: Map<String, Any>, dyAttrs: List<String>?) {
        if (PatchProxy.proxyVoid2Para(attrMap, dyAttrs, this, SpanTextComponent::class.java, 80532)) return
        super.bindViewAttribute(attrMap, dyAttrs)
        // Checks the inherited attributeMap; with no span_content entry, the text set by super is
        // left as is and any cached builder stays in place.
        if (attributeMap["span_content"] == null) {
            return
        }
        if (spanBuilder == null) {
            val spans = fromJsonString(attributeMap["span_content"], context.template)
            spanBuilder = CanvasSpanParser().parseData(androidView, spans, isDarkMode())
        }
        androidView.text = spanBuilder
        spanBuilder = null
    }
}

/*
 * A Markwon SpanFactory that returns a new ParagraphSpacingSpan on each call, built from the
 * factory's minLineHeight and extraSpacing. When the PatchProxy result is supported, that result
 * is returned instead.
 */
package com.qualenex.diandian.viewholder.textspan

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

/**段落间距Span工厂 */
class ParagraphSpacingSpanFactory(
    val minLineHeight: Int,
    val extraSpacing: Int,
) : SpanFactory {

    override fun getSpans(
        configuration: MarkwonConfiguration,
        props: RenderProps,
    ): Any {
        val spacingSpan: Any
        val PatchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(
            configuration,
            props,
            this,
            ParagraphSpacingSpanFactory::class.java,
            31085
        )
        if (PatchProxyResult.isSupported) {
            spacingSpan = PatchProxyResult.result
        } else {
            // A fresh instance for each paragraph matters because each span carries its own record
            // lists, which refreshSpans fills.
            spacingSpan = ParagraphSpacingSpan(
                minLineHeight,
                extraSpacing
            )
        }
        return spacingSpan
    }
}

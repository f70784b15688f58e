/*
 * Markwon factory that returns a new BlockQuoteSpan on each call, ignoring configuration and
 * props.
 */
package com.qualenex.diandian.viewholder.textspan

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

class BlockQuoteSpanFactory : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        return BlockQuoteSpan()
    }
}

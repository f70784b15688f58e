/*
 * Dispatches streamed plain text to the page's render method matching the fixed stream style,
 * passing the element along each time.
 */
package com.lorvodex.dots.element.binder.markdown

import android.widget.TextView
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.stream.DotsStreamRenderStyle

internal class StreamRenderAction(
    private val renderStyle: DotsStreamRenderStyle,
    private val page: DotsMarkdownElementPage,
    private val element: DotsMarkdownElement,
    private val isSameContent: Boolean
) : (TextView, CharSequence) -> Unit {
    override fun invoke(textView: TextView, plainText: CharSequence) {
        // Any style other than CONTROL, TYPEWRITER or WATERFALL renders nothing.
        when (renderStyle) {
            DotsStreamRenderStyle.CONTROL -> page.renderControlStream(element, plainText)
            // Only the typewriter path receives isSameContent.
            DotsStreamRenderStyle.TYPEWRITER -> page.renderTypewriterStream(element, plainText, isSameContent)
            DotsStreamRenderStyle.WATERFALL -> page.renderWaterfallStream(element, plainText)
            else -> Unit
        }
    }
}

/*
 * Holds one markdown message body and splits its rendered form into display blocks. Assigning
 * parsedText rebuilds subElements by cutting the text around table and code block spans, then
 * copies them into renderElements. Streamed chunks join through mergeWith, which concatenates the
 * raw text into a fresh element. That element's parsedText must be set again before it renders
 * anything.
 */
package com.lorvodex.dots.element.output.markdown

import android.text.Spanned
import com.lorvodex.chat_agent.animation.ChatAgentAnimation
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockElement
import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockSpan
import com.lorvodex.dots.element.output.markdown.table.DotsTableBlockSpan
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement
import com.lorvodex.dots.element.output.markdown.table.toCommonInfo
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink

class DotsMarkdownElement(val rawText: String, val baseDeeplink: DotsBaseDeeplink? = null) :
    DotsElement() {

    private companion object {
        const val REVEAL_ANIMATION_TIMEOUT_MS = 1500L
    }

    override val supportStreaming = true
    private var _parsedText: CharSequence = ""
    private val subElements = mutableListOf<DotsElement>()
    private val _renderElements = mutableListOf<DotsElement>()
    val renderElements: List<DotsElement> get() = _renderElements

    var parsedText: CharSequence
        get() = _parsedText
        set(value) {
            _parsedText = value
            makeSubElements()
            makeRenderElements()
        }

    /**
     * Wraps a plain stretch of text as its own element with an empty rawText, which makes
     * isSameContent compare such leaves by their parsed text.
     */
    private fun createLeafText(text: CharSequence): DotsMarkdownElement {
        return DotsMarkdownElement(rawText = "", baseDeeplink = baseDeeplink).apply {
            parsedText = text
            isFinalized = this@DotsMarkdownElement.isFinalized
        }
    }

    private fun makeRenderElements() {
        _renderElements.clear()
        _renderElements.addAll(subElements)
    }

    /**
     * For example, the text 'Intro', then a table span, then 'Outro' yields a leaf, a
     * DotsTableElement and a leaf. Text with no block spans yields this element itself.
     */
    private fun makeSubElements() {
        subElements.clear()
        val spanned = _parsedText as? Spanned
        val blockSpans = spanned?.getSpans(0, spanned.length, DotsMarkdownBlockSpan::class.java)
        if (spanned != null && blockSpans != null && blockSpans.isNotEmpty()) {
            var cursor = 0
            // Sorting by start keeps the gaps and the blocks in reading order.
            for (span in blockSpans.sortedBy { spanned.getSpanStart(it) }) {
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                if (start > cursor) {
                    // Newlines and spaces are dropped at both ends, and a gap that is left empty
                    // adds no leaf.
                    val sub = spanned.subSequence(cursor, start).trim('\n', ' ')
                    if (sub.isNotEmpty()) {
                        subElements.add(createLeafText(sub))
                    }
                }
                when (span) {
                    is DotsTableBlockSpan -> {
                        // A table span without tableInfo adds nothing, yet the cursor still moves
                        // past it, so its text is not shown.
                        span.tableInfo?.let {
                            subElements.add(DotsTableElement(it.toCommonInfo(), baseDeeplink))
                        }
                    }

                    is DotsCodeBlockSpan -> {
                        subElements.add(DotsCodeBlockElement(span.info, span.content))
                    }
                }

                cursor = end
            }
            if (cursor < spanned.length) {
                val sub = spanned.subSequence(cursor, spanned.length).trim('\n', ' ')
                if (sub.isNotEmpty()) {
                    subElements.add(createLeafText(sub))
                }
            }
        } else {
            // Plain text with no block spans renders as this element itself.
            subElements.add(this)
        }
    }


    override fun name(): String {
        return "markdown"
    }

    override fun canMergeWith(element: ChatAgentElement): Boolean {
        return element is DotsMarkdownElement
    }

    override fun isSameContent(element: ChatAgentElement): Boolean {
        if (element !is DotsMarkdownElement) {
            return false
        }
        // A finalized element never matches an unfinalized one, even when the text is the same.
        // Otherwise the raw text decides, and the parsed text is compared only when both raw texts
        // are empty.
        if (isFinalized != element.isFinalized) {
            return false
        }
        if (this.rawText.isEmpty() && element.rawText.isEmpty()) {
            return this.parsedText.toString() == element.parsedText.toString()
        }
        return this.rawText == element.rawText
    }

    override fun mergeWith(element: ChatAgentElement): ChatAgentElement {
        val another = element as DotsMarkdownElement
        // The later chunk's deeplink wins when it is present, and its finalized flag carries over.
        return DotsMarkdownElement(
            this.rawText + another.rawText,
            another.baseDeeplink ?: this.baseDeeplink
        ).apply {
            isFinalized = another.isFinalized
        }
    }

    /**
     * Entry and updates return the same callback, so both use the 1500 ms value.
     */
    override fun enterAnimation(): ChatAgentAnimation.AwaitCallback {
        return ChatAgentAnimation.AwaitCallback(true, REVEAL_ANIMATION_TIMEOUT_MS)
    }

    override fun updateAnimation(): ChatAgentAnimation.AwaitCallback {
        return ChatAgentAnimation.AwaitCallback(true, REVEAL_ANIMATION_TIMEOUT_MS)
    }
}

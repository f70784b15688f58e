/*
 * Creates the answer link handler and provides two lookups on the TextView's spanned text. One
 * finds the visible text of an underline link; the other checks whether a quote icon has a single
 * source.
 */
package com.lorvodex.dots.markdown

import android.content.Context
import android.net.Uri
import android.text.Spanned
import android.widget.TextView
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.markdown.stage.quote.DotsQuoteIconSpan
import com.lorvodex.dots.message.DotsAIMessageInfoProvider

fun createAnswerLinkHandler(
    context: Context,
    consumerContext: ChatAgentContext,
    messageInfoProvider: DotsAIMessageInfoProvider?
 ): DotsAIAnswerLinkHandler {
    val delegate = DotsDefaultLinkHandler(context, chatAgentContext = consumerContext, messageInfoProvider = messageInfoProvider)
    return DotsAIAnswerLinkHandler(delegate, consumerContext, messageInfoProvider)
}

internal fun resolveLinkText(textView: TextView, link: String): String {
    // Query parameters are tried in the order keyword, originalText, title; runCatching turns a
    // parse failure into null, so the span lookup runs instead.
    val queryText = runCatching {
        val uri = Uri.parse(link)
        uri.getQueryParameter("keyword")
            ?: uri.getQueryParameter("originalText")
            ?: uri.getQueryParameter("title")
    }.getOrNull()
    if (!queryText.isNullOrEmpty()) {
        return queryText
    }

    // The span fallback uses the first span that is an underline span with the same link string;
    // non-Spanned text or no match gives an empty string.
    val spanned = textView.text as? Spanned ?: return ""
    val clickableSpan = spanned.getSpans(0, spanned.length, DotsClickableSpan::class.java)
        .firstOrNull { it.resolveBiz() == DotsLinkHandler.Biz.UNDERLINE && it.link == link }
        ?: return ""
    val start = spanned.getSpanStart(clickableSpan)
    val end = spanned.getSpanEnd(clickableSpan)
    if (start < 0 || end <= start) {
        return ""
    }
    // Object replacement characters (U+FFFC) are stripped only from the two ends; any inside the
    // text remain.
    return spanned.subSequence(start, end).toString().trim('\uFFFC')
}

internal fun isQuoteSourceShown(textView: TextView, quoteId: Int?): Boolean {
    if (quoteId == null) {
        return false
    }

    val spanned = textView.text as? Spanned ?: return false
    // A null id, non-Spanned text or no icon with that index all count as not single-source, so
    // the caller logs an inline click.
    val quoteSpan = spanned.getSpans(0, spanned.length, DotsQuoteIconSpan::class.java)
        .firstOrNull { it.index == quoteId }
        ?: return false
    return quoteSpan.isSingleSource
}

package com.qualenex.diandian.viewholder.textspan

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.qualenex.common.tracker.ChatIdProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.CiteTagParser

/**
 * Clickable citation badge that, on click, resolves its sources, records a tracking event and
 * hands the sources to the callback. If built with no sources but with source IDs and a message
 * id, it looks them up in CiteTagParser's map for that message and keeps the results in ID order;
 * the result is stored, so later clicks reuse it. The badge text keeps its normal look because
 * updateDrawState is empty.
 */
class CiteBadgeSpan(
    private var sources: List<MessageSource>,
    private val msgId: String,
    private val citeType: String,
    private val sourceIds: List<String>,
    private val callback: ((List<MessageSource>) -> Unit)?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (sources.isEmpty() && sourceIds.isNotEmpty() && msgId.isNotEmpty()) {
            val cachedSourceMap = CiteTagParser.getSourceMap(msgId)
            if (cachedSourceMap.isNotEmpty()) {
                // IDs missing from the map are dropped; an empty map leaves sources empty, so the
                // lookup runs again on the next click.
                sources = sourceIds.mapNotNull { sourceId ->
                    cachedSourceMap[sourceId]
                }
            }
        }

        trackClick(widget, msgId, citeType)
        // The callback may receive an empty list.
        callback?.invoke(sources)
    }
    /**
     * Empty so ClickableSpan's default underline and link colour are not applied.
     */
    override fun updateDrawState(ds: TextPaint) {}

    private fun trackClick(widget: View, msgId: String, citeType: String) {
        if (msgId.isNotEmpty()) {
            // Uses the hosting context's chat id when it implements ChatIdProvider, else the
            // cached active chat; no event is sent for an empty msgId.
            val chatId = (widget.context as? ChatIdProvider)?.chatId
                ?: ChatCache.activeChatId
            UBATrackerUtils.trackCiteBadgeClick(
                msgId,
                chatId,
                citeType,
                UBATrackerUtils.getSessionType(widget.context)
            )
        }
    }
}

/*
 * Wraps the default link handler so that each link tap first logs a tracking event for the answer
 * message and then runs the default handling. The event depends on the link's biz value. Underline
 * taps log an impression with the resolved link text, and common links log the raw link. Recommend
 * links log the entity id from extras, and quote links log a source click. Each branch reads track
 * info from the optional provider and skips logging when the track info, message id or target
 * value is null or empty.
 */
package com.lorvodex.dots.markdown

import android.widget.TextView
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.DotsBubbleType

/**
 * Built by createAnswerLinkHandler, which gives the same provider to this wrapper and to the
 * delegate; release unregisters the delegate's observer.
 */
class DotsAIAnswerLinkHandler internal constructor(
    private val delegate: DotsDefaultLinkHandler,
    private val consumerContext: ChatAgentContext,
    private val messageInfoProvider: DotsAIMessageInfoProvider?
) : DotsLinkHandler {

    override fun handle(
        textView: TextView,
        biz: DotsLinkHandler.Biz,
        link: String,
        extras: Map<String, Any?>?
    ) {
        var trackInfo: MessageTrackInfo? = null
        when (biz) {
            DotsLinkHandler.Biz.UNDERLINE -> {
                // Resolved before the provider is read; an empty result, meaning no query
                // parameter and no matching underline span, suppresses the impression.
                val targetText = resolveLinkText(textView, link)
                trackInfo = messageInfoProvider?.messageTrackInfo()
                if (trackInfo != null && trackInfo.messageId.isNotEmpty() && targetText.isNotEmpty()) {
                    consumerContext.trackHelper.trackMessageImpression(trackInfo, targetText)
                }
            }

            DotsLinkHandler.Biz.COMMON_LINK -> {
                trackInfo = messageInfoProvider?.messageTrackInfo()
                if (trackInfo != null && trackInfo.messageId.isNotEmpty() && link.isNotEmpty()) {
                    consumerContext.trackHelper.trackMessageExposeAgain(trackInfo, link)
                }
            }

            DotsLinkHandler.Biz.RECOMMEND -> {
                // An entity_id that is not a String casts to null, so no event is logged.
                val entityId = extras?.get("entity_id") as? String
                trackInfo = messageInfoProvider?.messageTrackInfo()
                if (trackInfo != null && trackInfo.messageId.isNotEmpty() && entityId != null && entityId.isNotEmpty()) {
                    consumerContext.trackHelper.trackMessageSourceShow(
                        trackInfo,
                        DotsBubbleType.LONG,
                        DotsAIAnswerComponentName.STATISTICS.value,
                        entityId
                    )
                }
            }

            DotsLinkHandler.Biz.QUOTE -> {
                // Only an Int id is accepted: id 3 becomes "3", while a Long or String id yields
                // null and nothing is logged.
                val quoteId = (extras?.get("id") as? Int)?.toString()
                trackInfo = messageInfoProvider?.messageTrackInfo()
                if (trackInfo != null && trackInfo.messageId.isNotEmpty() && quoteId != null && quoteId.isNotEmpty()) {
                    // A quote icon with a single source logs an external-source click. Any other
                    // quote logs an inline-source click.
                    if (isQuoteSourceShown(textView, quoteId.toIntOrNull())) {
                        consumerContext.trackHelper.trackExternalSourceClick(
                            trackInfo,
                            DotsBubbleType.LONG,
                            DotsAIAnswerComponentName.SOURCE.value,
                            link = quoteId
                        )
                    } else {
                        consumerContext.trackHelper.trackInlineSourceClick(
                            trackInfo,
                            DotsBubbleType.LONG,
                            DotsAIAnswerComponentName.SOURCE.value,
                            link = quoteId
                        )
                    }
                }
            }

            else -> Unit
        }
        // Runs for every biz, including unmatched ones and taps where no event was logged, so the
        // link's default action always follows the tracking step.
        delegate.handle(textView, biz, link, extras)
    }

    fun release() {
        delegate.unregisterObserver()
    }
}

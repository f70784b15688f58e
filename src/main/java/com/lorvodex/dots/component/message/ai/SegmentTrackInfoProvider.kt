/*
 * Builds segment tracking info for the page's current message by joining ids, index and generation
 * mode from the page's message track info with the answer message's bubble type.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.component.track.DotsSegmentTracker
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.robust.PatchProxy

internal class SegmentTrackInfoProvider(
    private val page: DotsAIMessagePage
) : () -> DotsSegmentTracker.SegmentTrackInfo? {
    override fun invoke(): DotsSegmentTracker.SegmentTrackInfo? {
        val proxyResult = PatchProxy.proxy0Para(this, SegmentTrackInfoProvider::class.java, 70118)
        if (proxyResult.isSupported) {
            return proxyResult.result as DotsSegmentTracker.SegmentTrackInfo?
        }
        // A null current message or one that is not a DotsAIAnswerMessage yields null.
        val message = DotsAIMessagePage.getCurrentMessage(page) as? DotsAIAnswerMessage ?: return null
        // Also null when the page has no track info.
        return page.messageTrackInfo()?.let { info ->
            DotsSegmentTracker.SegmentTrackInfo(
                info.messageId,
                info.answerMessageId,
                info.index,
                message.bubbleType,
                info.generationMode
            )
        }
    }
}

/*
 * Creates tracker builders for list items by delegating to the context's Spark track helper. It
 * then adds extra Dots parameters only for items whose template name is dots_source_header. Other
 * items get the delegate's builder unchanged.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol
import com.lorvodex.dots.component.track.ListItemInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper
import com.lorvodex.dots.terpsi.withDotsParams
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.smarttracking.core.TrackerBuilder

class SourceHeaderTrackHelper(
    private val context: DotsAIMessageProtocol.AIBinderContext
) : XYSparkTrackHelper<ListItemInfo>() {
    override fun createTrackerBuilder(listItemInfo: ListItemInfo): TrackerBuilder {
        val builder = context.sparkTrackHelper.createTrackerBuilder(listItemInfo)
        if (listItemInfo.data.templateName != "dots_source_header") {
            return builder
        }

        val trackInfo = context.messageInfoProvider.authenticToolTrackInfo
            ?: DotsAuthenticToolTrackInfo.empty
        builder.withDotsParams {
            // A saved state maps to "1" and an unsaved one to "0". When isSaved returns null,
            // messageId stays null.
            messageId = context.messageInfoProvider.isSaved()?.let { isSave ->
                if (isSave) "1" else "0"
            }
            // The tool-call flag is clamped into 0..1 before it is stored as a Long, so 5 becomes
            // 1 and -2 becomes 0.
            timestamp = trackInfo.ifAuthenticToolcall.coerceIn(0, 1).toLong()
            sessionId = trackInfo.authenticToolType?.value
        }
        return builder
    }
}

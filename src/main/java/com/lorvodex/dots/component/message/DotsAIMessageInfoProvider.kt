/*
 * Extends the base message info contract with what an AI reply exposes to its renderers: full
 * text, generation mode, round identity, spark tracking, link handling, data injection, card
 * parameters and per-element image ids. Only isSaved has a default body; every other member must
 * be supplied by each implementer.
 */
package com.lorvodex.dots.component.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.component.markdown.DotsLinkHandler
import com.lorvodex.dots.component.terpsi.XYSparkDataInjector
import com.lorvodex.dots.component.track.DotsContentGenMode
import com.lorvodex.dots.component.track.ItemInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo

interface DotsAIMessageInfoProvider : DotsMessageInfoProvider {
    val fullText: String
    val contentGenMode: DotsContentGenMode?
    val isSparkEnabled: Boolean?
    val roundNumber: Int?
    val roundId: String
    val sparkTrackHelper: XYSparkTrackHelper<ItemInfo>?
    val sparkLinkHandlerProvider: (() -> DotsLinkHandler)?
    val sparkDataInjector: XYSparkDataInjector?
    val authenticToolTrackInfo: DotsAuthenticToolTrackInfo?
    fun getSparkCardParams(element: DotsFortunaElement?, roundNumber: Int?): Map<String, Any>?
    fun imageComponentId(element: ChatAgentElement): String
    /** Whether the message is saved; null when unknown. */
    fun isSaved(): Boolean? = null
}

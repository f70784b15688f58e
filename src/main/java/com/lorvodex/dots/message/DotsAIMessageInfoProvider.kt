package com.lorvodex.dots.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.spark.DotsSparkCardParams
import com.lorvodex.dots.spark.DotsSparkCommonParams
import com.lorvodex.dots.terpsi.ItemInfo
import com.lorvodex.dots.terpsi.XYSparkDataInjector
import com.lorvodex.dots.terpsi.XYSparkTrackHelper

/**
 * Spark-related info for AI messages, on top of [DotsMessageInfoProvider].
 */
interface DotsAIMessageInfoProvider : DotsMessageInfoProvider {
    val roundId: String
    val fullText: String

    /**
     * Every spark member defaults to null and imageComponentId to empty, so implementers override
     * only what they supply.
     */
    val sparkDataInjector: XYSparkDataInjector? get() = null

    val sparkTrackHelper: XYSparkTrackHelper<ItemInfo>? get() = null

    /**
     * Supplies the handler through a function instead of directly. Null means no handler is
     * offered.
     */
    val sparkLinkHandlerProvider: (() -> DotsLinkHandler)? get() = null

    val sparkCommonParams: DotsSparkCommonParams? get() = null

    /**
     * Returns spark card params for [element]; null by default.
     */
    fun getSparkCardParams(
        element: DotsFortunaElement? = null,
        index: Int? = null
    ): DotsSparkCardParams? = null

    /**
     * Returns the image component id for [element]; empty by default.
     */
    fun imageComponentId(element: ChatAgentElement): String = ""

}

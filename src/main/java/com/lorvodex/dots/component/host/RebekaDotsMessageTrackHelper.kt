package com.lorvodex.dots.component.host

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.component.track.DotsContentGenMode
import com.lorvodex.dots.component.track.DotsExtraTrackInfo
import com.lorvodex.dots.component.track.DotsLongPressPanelEdition
import com.lorvodex.dots.component.track.DotsLongPressPrintStatus
import com.lorvodex.dots.component.track.DotsPrintStatus
import com.lorvodex.dots.component.track.DotsTextSelectionPanelContentName
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.component.track.MessageTrackInfo
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsLongPressBubbleSource
import com.lorvodex.dots.track.DotsThinkingType
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.smarttracking.core.TrackerBuilder

class RebekaDotsMessageTrackHelper(
    dotsContext: ChatAgentContext
) : IDotsMessageTrackHelper {
    val chatAgentContext = dotsContext
    /**
     * Fetched from the context on every access instead of being cached, so each call uses whatever
     * getTrackHelper returns at that moment.
     */
    val trackHelper: IDotsTrackHelper
        get() = chatAgentContext.getTrackHelper()

    override fun trackMessageShow(trackInfo: MessageTrackInfo) = Unit

    override fun trackMessageIndex(
        trackInfo: MessageTrackInfo,
        index: Int
    ) = Unit

    override fun trackLongPressPrint(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        printStatus: DotsLongPressPrintStatus
    ) {
        trackHelper.trackLongPressPrintStatus(
            info = toExtraTrackInfo(trackInfo),
            bubbleType = bubbleType,
            printStatus = toLongPressPrintStatus(printStatus)
        )
    }

    override fun trackBubbleClick(
        messageId: String,
        answerMessageId: String,
        index: Int,
        bubbleType: DotsBubbleType,
        subIndex: Int,
        categoryType: String
    ) {
        trackHelper.trackBubbleImpression(
            messageId = messageId,
            answerMessageId = answerMessageId,
            index = index,
            bubbleType = bubbleType,
            subIndex = subIndex
        )
    }

    override fun trackBubbleDuration(
        messageId: String,
        answerMessageId: String,
        index: Int,
        bubbleType: DotsBubbleType,
        duration: Long,
        subIndex: Int,
        categoryType: String
    ) {
        trackHelper.trackBubbleTimeExposure(
            messageId = messageId,
            answerMessageId = answerMessageId,
            index = index,
            bubbleType = bubbleType,
            duration = duration,
            subIndex = subIndex
        )
    }

    override fun trackBubbleMenuClick(
        trackInfo: MessageTrackInfo,
        contentName: DotsBubbleMenuAction
    ) {
        // The action is mapped by constant name. The same name must exist in the target enum, or
        // valueOf throws IllegalArgumentException while tracking.
        trackHelper.trackBubbleMenuSelect(
            info = toMessageTrackInfo(trackInfo),
            action = com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuAction.valueOf(contentName.name)
        )
    }

    override fun trackInputElementShow(
        trackInfo: InputElementTrackInfo,
        underlineShow: String,
        imageType: String
    ) {
        // collapse is true only for the exact string "underline". Any other value, including an
        // empty one, reports false.
        trackHelper.trackInputElementToggle(
            info = trackInfo,
            collapse = underlineShow == "underline",
            buttonType = imageType
        )
    }

    override fun trackAiMessage(
        messageId: String,
        message: DotsAIMessage
    ) = Unit

    /**
     * A removal is reported through trackEventNotify, keyed only by the message id.
     */
    override fun trackMessageRemoved(messageId: String) {
        trackHelper.trackEventNotify(messageId)
    }

    override fun trackAuthenticToolStatus(
        messageId: String,
        contentName: String,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        ifAuthenticToolCall: Boolean
    ) {
        trackHelper.trackToolUsage(
            messageId = messageId,
            contentName = contentName,
            authenticToolTrackInfo = authenticToolTrackInfo,
            ifAuthenticToolCall = ifAuthenticToolCall
        )
    }

    override fun trackAuthenticToolItem(
        messageId: String,
        contentName: String,
        collapse: Int,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        ifAuthenticToolCall: Boolean
    ) {
        trackHelper.trackAuthenticToolToggle(
            messageId = messageId,
            contentName = contentName,
            collapse = collapse,
            authenticToolTrackInfo = authenticToolTrackInfo,
            ifAuthenticToolCall = ifAuthenticToolCall
        )
    }

    override fun trackLongPressPanel(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        editionType: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus
    ) {
        // action and source are the same for every call. Only edition and status change with the
        // arguments.
        trackHelper.trackLongPressBubbleAction(
            info = toExtraTrackInfo(trackInfo),
            bubbleType = bubbleType,
            position = 1,
            bubbleSource = DotsLongPressBubbleSource.DIANDIAN_OUTPUT_MESSAGE_BUBBLE,
            edition = toLongPressPanelEdition(editionType),
            printStatus = toLongPressPrintStatus(printStatus)
        )
    }

    override fun trackLongPressMenu(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        contentName: DotsBubbleMenuAction,
        editionType: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus
    ) {
        // Uses the same fixed action and source as trackLongPressPanel. The menu action is mapped
        // by name and throws if the target enum lacks that name.
        trackHelper.trackLongPressBubbleMenu(
            info = toExtraTrackInfo(trackInfo),
            bubbleType = bubbleType,
            position = 1,
            bubbleSource = DotsLongPressBubbleSource.DIANDIAN_OUTPUT_MESSAGE_BUBBLE,
            bubbleMenuAction = com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuAction.valueOf(contentName.name),
            edition = toLongPressPanelEdition(editionType),
            printStatus = toLongPressPrintStatus(printStatus)
        )
    }

    fun trackTextSelectionPanel(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        contentName: DotsTextSelectionPanelContentName,
        printStatus: DotsLongPressPrintStatus
    ) {
        // The content name is mapped by constant name. A name the target enum lacks makes valueOf
        // throw.
        trackHelper.trackTextSelectionPanel(
            info = toExtraTrackInfo(trackInfo),
            bubbleType = bubbleType,
            contentName = com.lorvodex.dots.track.DotsTextSelectionPanelContentName.valueOf(contentName.name),
            printStatus = toLongPressPrintStatus(printStatus)
        )
    }

    override fun trackMessagePrint(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        mode: DotsContentGenMode?,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?
    ) {
        // A null mode is passed on as null and is not mapped.
        trackHelper.trackMessagePrintStatus(
            info = toMessageTrackInfo(trackInfo),
            bubbleType = bubbleType,
            genMode = mode?.let { toContentGenMode(it) },
            printStatus = toPrintStatus(printStatus),
            toolInfo = authenticToolTrackInfo,
            thinkingType = thinkingType
        )
    }

    override fun trackMessagePrintWithIndex(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        index: Int,
        contentGenType: DotsContentGenMode,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?
    ) {
        trackHelper.trackGenerationStatus(
            info = toMessageTrackInfo(trackInfo),
            bubbleType = bubbleType,
            index = index,
            mode = toContentGenMode(contentGenType),
            status = toPrintStatus(printStatus),
            authenticToolTrackInfo = authenticToolTrackInfo,
            thinkingType = thinkingType
        )
    }

    /**
     * A MessageTrackInfo is already converted before it reaches commonTrackBuilder, so
     * applyTrackInfo is skipped for it. Any other type reaches commonTrackBuilder only as
     * EmptyExtraTrackInfo and adds its own fields through applyTrackInfo. Null gives the base
     * builder unchanged.
     */
    override fun createTrackerBuilder(info: DotsExtraTrackInfo?): TrackerBuilder {
        val baseBuilder = trackHelper.commonTrackBuilder(toExtraTrackInfo(info))
        return if (info is MessageTrackInfo) {
            baseBuilder
        } else {
            info?.applyTrackInfo(baseBuilder) ?: baseBuilder
        }
    }

    /**
     * Only MessageTrackInfo is converted field by field. Null and every other type become the
     * shared EmptyExtraTrackInfo, so their data is not carried by this result.
     */
    fun toExtraTrackInfo(info: DotsExtraTrackInfo?): com.lorvodex.dots.message.DotsExtraTrackInfo {
        return when (info) {
            is MessageTrackInfo -> toMessageTrackInfo(info)
            else -> EmptyExtraTrackInfo
        }
    }

    /**
     * Only messageId, answerMessageId and index are passed to the new instance.
     */
    fun toMessageTrackInfo(info: MessageTrackInfo): com.lorvodex.dots.message.MessageTrackInfo {
        return com.lorvodex.dots.message.MessageTrackInfo(
            messageId = info.messageId,
            answerMessageId = info.answerMessageId,
            index = info.index
        )
    }

    /**
     * These mappers match enum constants by name, so both enums must keep identical constant
     * names. A mismatch throws IllegalArgumentException when tracking runs, not at compile time.
     */
    fun toContentGenMode(mode: DotsContentGenMode): com.lorvodex.dots.track.DotsContentGenMode {
        return com.lorvodex.dots.track.DotsContentGenMode.valueOf(mode.name)
    }

    fun toLongPressPanelEdition(edition: DotsLongPressPanelEdition): com.lorvodex.dots.track.DotsLongPressPanelEdition {
        return com.lorvodex.dots.track.DotsLongPressPanelEdition.valueOf(edition.name)
    }

    fun toLongPressPrintStatus(status: DotsLongPressPrintStatus): com.lorvodex.dots.track.DotsLongPressPrintStatus {
        return com.lorvodex.dots.track.DotsLongPressPrintStatus.valueOf(status.name)
    }

    fun toPrintStatus(status: DotsPrintStatus): com.lorvodex.dots.track.DotsPrintStatus {
        return com.lorvodex.dots.track.DotsPrintStatus.valueOf(status.name)
    }

    companion object

    /**
     * One shared instance, used whenever there is no MessageTrackInfo to convert.
     */
    object EmptyExtraTrackInfo : com.lorvodex.dots.message.DotsExtraTrackInfo
}

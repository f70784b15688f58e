/*
 * Declares the analytics calls the message UI makes. Each call reports one event: a message or
 * input shown, a bubble printed, clicked or timed, a long-press panel or menu action, an authentic
 * tool state, a thinking or answer impression, a consent dialog step, or a paragraph segment
 * impression. Several events come as start and end pairs whose end call repeats the start call's
 * identifying arguments and adds a duration. Message-level calls take a MessageTrackInfo, while
 * bubble, segment and tool calls take bare message ids.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsThinkingType
import com.lorvodex.smarttracking.core.TrackerBuilder

interface IDotsMessageTrackHelper {

    /**
     * Builds a tracker from optional extra info. MessageTrackInfo and InputElementTrackInfo are
     * DotsExtraTrackInfo types whose applyTrackInfo fills the builder's targets, and the nullable
     * parameter allows a builder with no extra info.
     */
    fun createTrackerBuilder(trackInfo: DotsExtraTrackInfo?): TrackerBuilder

    fun trackMessageShow(trackInfo: MessageTrackInfo, )
    /**
     * Takes a separate type and content string alongside the question type and content that the
     * InputElementTrackInfo already carries.
     */
    fun trackInputElementShow(trackInfo: InputElementTrackInfo, type: String, content: String, )

    /**
     * sequenceNumber is passed separately from the index held inside trackInfo.
     */
    fun trackMessageIndex(trackInfo: MessageTrackInfo, sequenceNumber: Int, )
    /**
     * contentGenMode and thinkingType may be null here, while the with-index variant below
     * requires a content generation mode.
     */
    fun trackMessagePrint(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        contentGenMode: DotsContentGenMode?,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?,
    )
    /**
     * Carries an explicit index in addition to trackInfo.index, which applyTrackInfo reports
     * one-based as the answer index.
     */
    fun trackMessagePrintWithIndex(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        index: Int,
        contentGenMode: DotsContentGenMode,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?,
    )
    /**
     * Identified by message id only, with no answer id or bubble data.
     */
    fun trackMessageRemoved(messageId: String)
    fun trackBubbleClick(
        messageId: String,
        answerMessageId: String,
        bubbleIndex: Int,
        bubbleType: DotsBubbleType,
        clickPosition: Int,
        clickType: String,
    )
    /**
     * Bubble duration is a Long in milliseconds, unlike the Int durations of the impression end
     * calls.
     */
    fun trackBubbleDuration(
        messageId: String,
        answerMessageId: String,
        bubbleIndex: Int,
        bubbleType: DotsBubbleType,
        durationMs: Long,
        useRenderMode: Int,
        printType: String,
    )
    fun trackBubbleMenuClick(
        trackInfo: MessageTrackInfo,
        menuAction: DotsBubbleMenuAction,
    )
    /**
     * bubbleType is nullable in all three long-press calls, so a panel can be reported without a
     * known bubble.
     */
    fun trackLongPressPanel(
        extraTrackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        panelEdition: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus,
    )
    /**
     * recallElement uses the same bubble menu action type that trackBubbleMenuClick takes.
     */
    fun trackLongPressMenu(
        extraTrackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        recallElement: DotsBubbleMenuAction,
        panelEdition: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus,
    )
    fun trackLongPressPrint(
        extraTrackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        printStatus: DotsLongPressPrintStatus,
    )
    /**
     * Both the status and the item call carry showQRCode, and the item call adds the item's index.
     */
    fun trackAuthenticToolStatus(
        messageId: String,
        answerMessageId: String,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        showQRCode: Boolean,
    )
    fun trackAuthenticToolItem(
        messageId: String,
        answerMessageId: String,
        index: Int,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        showQRCode: Boolean,
    )

    /**
     * Takes the whole DotsAIMessage rather than track info.
     */
    fun trackAiMessage(messageId: String, aiMessage: DotsAIMessage)

    /** Impression start/end of an answer's thinking block, of an answer bubble and of a subscription card. */
    fun trackThinkingImpression(
        messageId: String,
        contentName: String,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isThinking: Boolean,
    )
    /**
     * Repeats the start call's message id, content name, tool info and thinking flag, adding the
     * elapsed duration.
     */
    fun trackThinkingImpressionEnd(
        messageId: String,
        contentName: String,
        duration: Int,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isThinking: Boolean,
    )
    /**
     * Takes the same arguments as trackMessagePrint plus a duration, but with a non-null content
     * generation mode.
     */
    fun trackAnswerImpressionEnd(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        duration: Int,
        contentGenMode: DotsContentGenMode,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?,
    )
    /** End of an answer whose start went through trackMessageShow (a message with an unreported scene). */
    fun trackUnreportedAnswerImpressionEnd(trackInfo: MessageTrackInfo, duration: Int)
    fun trackSubscriptionImpression(messageId: String)
    /** The long-press menu that trackLongPressPanel reported was closed. */
    fun trackLongPressMenuDismiss(extraTrackInfo: DotsExtraTrackInfo)

    /** Outfit test consent dialog: shown, closed, box ticked, start tapped, agreement link tapped. */
    fun trackDialogShow()
    /**
     * Takes no parameters, like trackDialogShow and trackAgreementClick.
     */
    fun reject()
    fun trackCheckboxClick(isChecked: Boolean)
    /**
     * Passes the checkbox state at the moment start is tapped.
     */
    fun trackStartClick(isChecked: Boolean)
    fun trackAgreementClick()

    /** A paragraph segment of an answer came on screen (flatIndex 1-based) and, later, left it. */
    fun trackSegmentImpression(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        flatIndex: Int,
        scene: String,
    )
    /**
     * Repeats the start call's arguments and adds a Long duration.
     */
    fun trackSegmentImpressionEnd(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        duration: Long,
        flatIndex: Int,
        scene: String,
    )
}

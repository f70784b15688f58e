package com.lorvodex.dots.component.track

import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsThinkingType
import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * No-op implementation of IDotsMessageTrackHelper.
 * Members not overridden here keep the interface's default implementations.
 */
object EmptyDotsMessageTrackHelper: IDotsMessageTrackHelper {

    /**
     * Returns a new, empty tracking builder; the track info is ignored.
     */
    override fun createTrackerBuilder(trackInfo: DotsExtraTrackInfo?): TrackerBuilder {
        // Each call builds a separate TrackerBuilder, so anything a caller sets on one result
        // never reaches another call's result; this object holds no state of its own.
        return TrackerBuilder()
    }

    override fun trackInputElement(
        trackInfo: InputElementTrackInfo,
        underlineShow: String,
        imageType: String
    ) {
        // Empty implementation - no tracking functionality
    }

    override fun trackMessageView(trackInfo: MessageTrackInfo) {
        // Empty implementation - no tracking functionality
    }

    /**
     * Any index is accepted, including negative ones, and nothing is recorded.
     */
    override fun trackMessageIndex(
        trackInfo: MessageTrackInfo,
        index: Int
    ) {
        // Empty implementation - no tracking functionality
    }

    override fun trackMessage(messageId: String) {
        // Empty implementation - no tracking functionality
    }

    override fun trackMessageMenuClick(
        trackInfo: MessageTrackInfo,
        contentName: DotsBubbleMenuAction
    ) {
        // Empty implementation - no tracking functionality
    }

    /**
     * isWeChatShare changes nothing here; both share paths record nothing.
     */
    override fun trackAuthenticToolExposure(
        messageId: String,
        contentName: String,
        index: Int,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isWeChatShare: Boolean
    ) {
        // Empty implementation - no tracking functionality
    }

    override fun trackAuthenticToolClick(
        messageId: String,
        contentName: String,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isWeChatShare: Boolean
    ) {
        // Empty implementation - no tracking functionality
    }

    /**
     * Null contentGenType and thinkingType are accepted and ignored, so callers need no null
     * checks before calling.
     */
    override fun trackContentGen(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        contentGenType: DotsContentGenMode?,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?,
    ) {
        // Empty implementation - no tracking functionality
    }

        override fun trackContentGenMode(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        index: Int,
        contentGenType: DotsContentGenMode,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?,
    ) {
        // Empty implementation - no tracking functionality
    }

    override fun trackAnswerCategory(
        messageId: String,
        answerMessageId: String,
        index: Int,
        bubbleType: DotsBubbleType,
        pageNum: Int,
        categoryType: String
    ) {
        // Empty implementation - no tracking functionality
    }

    /**
     * A null bubbleType is accepted, and no panel edition or print status is recorded.
     */
    override fun trackLongPressPanel(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        editionType: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus
    ) {
        // Empty implementation - no tracking functionality
    }

    override fun trackLongPressPanelAction(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        contentName: DotsBubbleMenuAction,
        editionType: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus
    ) {
        // Empty implementation - no tracking functionality
    }

    /**
     * answerTimeConsuming, index and pageNum are not checked; zero or negative values are dropped
     * like any other.
     */
    override fun trackAnswerLatency(
        messageId: String,
        answerMessageId: String,
        index: Int,
        bubbleType: DotsBubbleType,
        answerTimeConsuming: Long,
        pageNum: Int,
        categoryType: String,
    ) {
        // Empty implementation - no tracking functionality
    }

    override fun trackPrintStatus(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        printStatus: DotsLongPressPrintStatus
    ) {
        // Empty implementation - no tracking functionality
    }

}

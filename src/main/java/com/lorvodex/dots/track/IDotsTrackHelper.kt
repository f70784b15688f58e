/*
 * Declares the contract through which the Dots screens report analytics events: each member takes
 * the identifiers, positions and enum values of one interaction, and commonTrackBuilder returns a
 * TrackerBuilder, optionally seeded with a DotsExtraTrackInfo. Read-only properties supply the
 * session, request, trace, page-status and source context. DotsInputBarState is a snapshot of the
 * input bar that is passed through the clear, restore, update, sync and state-change calls. Most
 * members are abstract and must be supplied by every implementer. trackJumpButtonClick and every
 * member from trackMessageInterrupt to the end have empty bodies, so an implementer may leave them
 * out.
 */
package com.lorvodex.dots.track

import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuAction
import com.lorvodex.dots.message.DotsExtraTrackInfo
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * Dots 埋点帮助类
 *
 */
interface IDotsTrackHelper {

    /**
     * Snapshot of the input bar passed to the state methods below. Every field is nullable and
     * defaults to null, so DotsInputBarState() has all five unset, and DotsInputBarState(imageNum
     * = 2) sets only the image count. As a data class it gets equals, hashCode and copy over all
     * five fields, so two snapshots with equal values compare equal. noteNum is a Long while
     * imageNum is an Int.
     */
    data class DotsInputBarState(
        val keyboardIsShow: Boolean? = null,
        val questionMessageType: String? = null,
        val imageNum: Int? = null,
        val noteContentType: String? = null,
        val noteNum: Long? = null
    )

    val sessionKey: String

    val requestId: String

    /**
     * Nullable here, unlike the traceId parameters of most methods below, which are non-null
     * String. A caller that passes this property to one of them must handle null first, for
     * example with the elvis operator.
     */
    val traceId: String?

    /**
     * 获取页面状态
     */
    val pageStatus: DotsPageStatus

    /**
     * Separate from the sourceName parameters of the bubble methods. The interface does not link
     * the two, so the caller chooses which value is passed.
     */
    val sourceName: String

    /**
     * extraInfo defaults to null, so commonTrackBuilder() compiles. Under Kotlin's rules an
     * override may not redeclare this default; implementations inherit it.
     */
    fun commonTrackBuilder(extraInfo: DotsExtraTrackInfo? = null): TrackerBuilder

    /**
     * Takes a DotsPageStatus, while the pageStatus property reads one back. Nothing in the
     * interface requires the property to return the last value passed here.
     */
    fun trackPageStatus(pageStatus: DotsPageStatus)

    /**
     * clear, restore, update and sync all take the same DotsInputBarState and differ only by name.
     * Because any field may be null, each implementation decides per field how a null is treated.
     */
    fun clearInputBarState(dotsInputBarState: DotsInputBarState)

    fun restoreInputBarState(dotsInputBarState: DotsInputBarState)

    fun updateInputBarState(dotsInputBarState: DotsInputBarState)

    fun syncInputBarState(dotsInputBarState: DotsInputBarState)

    fun trackPageRefresh()

    fun trackPageIndexChange(index: Int)

    /**
     * Only this bubble call carries a count. It has none of the source and page identifiers that
     * the longer bubble methods take.
     */
    fun trackBubbleImpression(
        messageId: String,
        traceId: String,
        position: Int, bubbleType: DotsBubbleType, count: Int
    )

    /**
     * Unlike trackBubbleExposure and its siblings, this takes time as Float and genMode as String,
     * plus contentId and sourceType. trackBubbleScrollExposure has exactly the same parameter
     * list. Values moved between the two families need converting, for example genMode.toString().
     */
    fun trackBubbleSpeedReport(
        messageId: String, traceId: String, position: Int, bubbleType: DotsBubbleType,
        sourceId: String, sourceName: String, pageId: String, pageName: String,
        time: Float, genMode: String, contentId: String, sourceType: String,
    )

    fun trackBubbleTypeChange(type: DotsBubbleType)

    fun trackBubbleDismiss()

    /**
     * Same ten-parameter shape as trackBubbleClick, trackBubbleLongPress, trackBubbleOpen,
     * trackBubbleShare and trackBubbleDelete: genMode is an Int and time is a String. Named
     * arguments help here, because sourceId, sourceName, pageId and pageName are adjacent Strings
     * that the compiler cannot tell apart if swapped.
     */
    fun trackBubbleExposure(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, time: String,
    )

    /** A click on the bubble; takes the same arguments as trackBubbleExposure. */
    fun trackBubbleClick(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, time: String,
    )

    /**
     * Overloaded by the twelve-parameter trackBubbleLinkExposure near the end, which has an empty
     * body; this ten-parameter form is abstract. Kotlin picks the overload from the argument list,
     * and overriding one does not override the other.
     */
    fun trackBubbleLinkExposure(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, contentId: String,
    )

    fun trackBubbleScrollExposure(
        messageId: String, traceId: String, position: Int, bubbleType: DotsBubbleType,
        sourceId: String, sourceName: String, pageId: String, pageName: String, time: Float, genMode: String, contentId: String, sourceType: String
    )

    fun trackBubbleLongPress(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, time: String,
    )

    fun trackBubbleScroll()

    /**
     * wordType may be null here. trackSuggestionSelect is the shorter form, with no word type and
     * no position.
     */
    fun trackSuggestionSelectAt(
        word: String, wordType: DotsSugWordSourceType?, sourceId: String, position: Int, traceId: String
    )

    fun trackSuggestionSelect(word: String, sourceId: String, traceId: String)

    fun trackBubbleOpen(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, time: String,
    )

    fun trackBubbleFocus()

    fun trackBubbleShare(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, time: String,
    )

    /** Click on the jump button of the share detail page; a no-op like the other defaults of DotsTrackHelper. */
    fun trackJumpButtonClick(shareId: String) {}

    /**
     * Shares its parameter list with trackBubbleSendFailure. The Int genMode matches the exposure
     * family, but contentId and sourceType take the place of time.
     */
    fun trackBubbleReport(
        messageId: String, traceId: String, position: Int, bubbleType: DotsBubbleType,
        genMode: Int, sourceId: String, sourceName: String, pageId: String, pageName: String,
        contentId: String, sourceType: String
    )

    fun trackPanelShow()

    fun trackBubbleDelete(
        messageId: String, traceId: String,
        position: Int, bubbleType: DotsBubbleType, genMode: Int, sourceId: String,
        sourceName: String, pageId: String, pageName: String, time: String,
    )

    fun trackPositionChange(position: Int, direction: String)

    /**
     * Both content ids are non-null Strings, so a slide from or to a missing content still needs
     * some string value.
     */
    fun trackTableSlide(
        messageInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        traceId: String,
        slideType: DotsTableSlideType,
        prevContentId: String,
        curContentId: String
    )

    fun trackTableReset()

    fun trackPromptSend(content: String)

    fun trackCountSelect(messageId: String, count: Int, resourceId: String)

    fun trackItemSelect(itemId: String, index: Int, source: String)

    /**
     * trackToolUsage takes the same values plus a position. Both carry the toggle flag alongside
     * the tool info.
     */
    fun trackAuthenticToolToggle(
        messageId: String, traceId: String,
        toolInfo: DotsAuthenticToolTrackInfo,
        toggle: Boolean,
    )

    fun trackToolUsage(
        messageId: String, traceId: String,
        position: Int, toolInfo: DotsAuthenticToolTrackInfo,
        toggle: Boolean,
    )

    fun trackMessageSend(question: String)

    /**
     * Of the three generation calls, only this one accepts a null traceId, count and genMode, and
     * only this one takes isRetry. trackGenerationStart needs a non-null traceId and genMode, so a
     * caller holding nullable values must resolve them before calling it.
     */
    fun trackGenerationRequest(
        messageId: String,
        position: Int, traceId: String?,
        count: Int?,
        genMode: DotsContentGenMode?,
        toolInfo: DotsAuthenticToolTrackInfo,
        isRetry: Boolean,
    )

    fun trackGenerationStart(
        messageId: String,
        traceId: String,
        position: Int, genMode: DotsContentGenMode,
        toolInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType,
    )

    /**
     * Carries two Int durations, thinkingDuration and duration, whose units the interface does not
     * fix. It also carries isSuccess and a DotsThinkingEndType. genMode is nullable here but not
     * in trackGenerationStart.
     */
    fun trackGenerationEnd(
        messageId: String,
        position: Int, traceId: String,
        thinkingDuration: Int,
        duration: Int,
        genMode: DotsContentGenMode?,
        toolInfo: DotsAuthenticToolTrackInfo, isSuccess: Boolean,
        endType: DotsThinkingEndType,
    )

    /**
     * In the print family, nullability differs per method. Here genMode is nullable and
     * thinkingType is not; trackMessagePrintStatus allows both to be null; trackPrintStatus
     * requires genMode but allows a null thinkingType.
     */
    fun trackPrintStart(
        messageId: String, traceId: String, position: Int,
        bubbleType: DotsBubbleType, printStatus: DotsPrintStatus, duration: Int,
        genMode: DotsContentGenMode?, toolInfo: DotsAuthenticToolTrackInfo, thinkingType: DotsThinkingType,
    )

    fun trackMessagePrintStatus(
        info: MessageTrackInfo, bubbleType: DotsBubbleType,
        genMode: DotsContentGenMode?, printStatus: DotsPrintStatus,
        toolInfo: DotsAuthenticToolTrackInfo, thinkingType: DotsThinkingType?,
    )

    fun trackBubbleSendFailure(
        messageId: String, traceId: String, position: Int, bubbleType: DotsBubbleType,
        genMode: Int, sourceId: String, sourceName: String, pageId: String, pageName: String,
        contentId: String, sourceType: String,
    )

    /**
     * duration here is a Long, whereas trackGenerationEnd and trackPrintStart take Int durations.
     * Convert explicitly when passing the same measurement to both.
     */
    fun trackBubbleDuration(
        messageId: String, traceId: String, position: Int, bubbleType: DotsBubbleType,
        duration: Long, count: Int,
    )

    fun trackInputBarExpand()

    fun trackInputBarCollapse()

    fun trackKeyboardShow()

    fun trackKeyboardHide()

    fun trackKeyboardAction(marker: String)

    fun trackVoiceInput(actionType: String)

    fun trackImageShow(triggerType: String, imageType: DotsImageSource)

    fun trackImageSource(title: String, sourceType: DotsImageSource)

    fun trackInputElementShow(element: InputElementTrackInfo)

    fun trackInputElementClick(element: InputElementTrackInfo)

    fun trackInputElementImpression(element: InputElementTrackInfo)

    fun trackInputElementToggle(element: InputElementTrackInfo, isSelected: Boolean, value: String)

    fun trackInputElementMenuAction(element: InputElementTrackInfo, menuAction: DotsBubbleMenuAction)

    /**
     * messageId and traceId may be omitted. As with commonTrackBuilder, overrides inherit these
     * defaults and cannot restate them.
     */
    fun trackInputMessageSendSuccess(element: InputElementTrackInfo, messageId: String = "", traceId: String = "")

    fun trackLongPressPanelEdition(
        item: InputElementTrackInfo,
        traceId: String,
        longPressPanelEdition: DotsLongPressPanelEdition,
    )

    fun trackLongPressPanelShow(item: InputElementTrackInfo, longPressPanelEdition: DotsLongPressPanelEdition)

    /**
     * Paired by name with trackDurationEnd; both take a Long time, and the end call adds a
     * triggerType. trackTimerEvent has the same signature as trackDurationEnd, so only the method
     * name distinguishes them.
     */
    fun trackDurationStart(time: Long)

    fun trackInputElementDismiss(element: InputElementTrackInfo)

    fun trackDurationEnd(time: Long, triggerType: String)

    /**
     * Pairs a String key with a full input-bar snapshot, unlike the four state methods above,
     * which take the snapshot alone.
     */
    fun trackInputBarStateChange(key: String, value: DotsInputBarState)

    fun trackRecordStop()

    fun trackTemplateSelect(templateId: String, templateName: String, positionIndex: String)

    fun trackScreenshotCapture()

    fun trackTextInput(text: String)

    fun trackMessageIndex(
        messageInfo: MessageTrackInfo, bubbleType: DotsBubbleType,
        messageId: String, position: String?,
    )

    fun trackMessageExpose(messageInfo: MessageTrackInfo, messageId: String)

    fun trackInputBarShow()

    fun trackInteractionButtonShow(buttonName: DotsInteractionButtonName)

    fun trackInteractionButtonClick(buttonName: DotsInteractionButtonName)

    fun trackInputBarReset()

    fun trackSessionReset()

    fun trackSessionEnd(message: String)

    fun trackPanelDismiss()

    fun trackInputBarClose()
    /**
     * Takes an arbitrary String key with a Long time, so any key the caller chooses is accepted.
     */
    fun trackTimestamp(key: String, time: Long)

    fun trackMessageSlide(info: MessageTrackInfo, traceId: String, slideType: DotsSlideType)

    fun trackProgressUpdate(progress: Int)

    fun trackMessageCountChange(count: Int)

    fun trackEventNotify(event: String)

    fun trackTimerEvent(time: Long, triggerType: String)

    /**
     * The external click, external impression and inline click methods share one signature. url
     * and sourceName may be omitted, and link is nullable with a null default. The override rule
     * for defaults applies to all three.
     */
    fun trackExternalSourceClick(info: MessageTrackInfo, bubbleType: DotsBubbleType, traceId: String, url: String = "", sourceName: String = "", link: String? = null)

    fun trackExternalSourceImpression(info: MessageTrackInfo, bubbleType: DotsBubbleType, traceId: String, url: String = "", sourceName: String = "", link: String? = null)

    fun trackInlineSourceClick(info: MessageTrackInfo, bubbleType: DotsBubbleType, traceId: String, url: String = "", sourceName: String = "", link: String? = null)

    fun trackSearchSuggestion(keyword: String, source: String, tagName: String)

    fun trackSearchResult(keyword: String, sourceType: String)

    /**
     * sugWordSourceType is nullable, as in trackSuggestionShow. One call covers the whole list of
     * words rather than one word.
     */
    fun trackSuggestionListShow(suggestWords: List<String>, sugWordSourceType: DotsSugWordSourceType?)

    fun trackSuggestionShow(sugWord: String, sugWordSourceType: DotsSugWordSourceType?)

    fun trackSearchInput(sessionId: String, tagTagName: String, sourceId: String)

    fun trackMessageAreaClick(
        messageInfo: MessageTrackInfo, traceId: String,
        clickArea: DotsClickArea,
    )

    fun trackMessageExposeAgain(info: MessageTrackInfo, traceId: String)

    fun trackMessageItemImpression(info: MessageTrackInfo, traceId: String, position: Int)

    fun trackMessageItemClick(info: MessageTrackInfo, traceId: String, position: Int)

    fun trackLinkOpen(lastSource: String)

    fun trackFullscreenToggle()

    fun trackLinkShow(sourceId: String)

    fun trackLinkClick(sourceId: String)

    fun trackKeyValue(linkId: String, key: String)

    fun trackTextCopy(itemId: String, title: String)

    /**
     * From here the long-press, selection, switch and delete-select calls take DotsExtraTrackInfo
     * instead of MessageTrackInfo, and a nullable bubbleType.
     */
    fun trackLongPressPrintStatus(
        info: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        printStatus: DotsLongPressPrintStatus,
    )

    fun trackLongPressBubbleMenu(
        info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?,
        position: Int, bubbleSource: DotsLongPressBubbleSource,
        bubbleMenuAction: DotsBubbleMenuAction, edition: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus,
    )

    fun trackLongPressBubbleAction(
        info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?,
        position: Int, bubbleSource: DotsLongPressBubbleSource, edition: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus,
    )

    fun trackBubbleMenuAction(info: DotsExtraTrackInfo, menuAction: DotsBubbleMenuAction)

    fun trackTextSelectionPanel(
        info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?,
        contentName: DotsTextSelectionPanelContentName, printStatus: DotsLongPressPrintStatus,
    )

    /**
     * The click and impression forms of the switch status share one signature, as the
     * delete-select pair below does.
     */
    fun trackSwitchStatus(info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?, position: Int, status: DotsSwitchStatus)

    fun trackSwitchStatusImpression(info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?, position: Int, status: DotsSwitchStatus)

    fun trackDeleteSelect(info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?, selectStatus: DotsDeleteSelectStatus)

    fun trackDeleteSelectImpression(info: DotsExtraTrackInfo, bubbleType: DotsBubbleType?, selectStatus: DotsDeleteSelectStatus)

    fun trackMessageSourceClick(
        info: MessageTrackInfo, bubbleType: DotsBubbleType,
        replacer: String, result: String?,
    )

    fun trackMessageSourceShow(
        info: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        vipType: String, show: String?,
    )

    fun trackMessageImpression(info: MessageTrackInfo, traceId: String)

    fun trackMessageFavorite(info: MessageTrackInfo, traceId: String)

    fun trackMessageTag(info: MessageTrackInfo, traceId: String)

    fun trackMessageCopy(info: MessageTrackInfo, traceId: String)

    /**
     * The card exposure and click share one signature. cardTitle alone is nullable.
     */
    fun trackMessageCardExposure(info: MessageTrackInfo, traceId: String, position: Int, cardId: String, cardTitle: String?, isSelected: Boolean, cardType: String)

    fun trackMessageCardClick(info: MessageTrackInfo, traceId: String, position: Int, cardId: String, cardTitle: String?, isSelected: Boolean, cardType: String)

    fun trackMessageReply(info: MessageTrackInfo, bubbleType: DotsBubbleType, text: String)

    /**
     * Every member from here up to trackMessageEditSubmit is abstract.
     */
    fun trackRecordStart()
    fun trackPageImpression()
    fun trackPageExit()
    fun trackSessionStart()
    fun trackMessageHide(info: MessageTrackInfo, traceId: String)
    fun trackMessageOpen(info: MessageTrackInfo, traceId: String)
    /**
     * The change variant drops traceId and sourceType and keeps only the message id and the new
     * input type.
     */
    fun trackMessageInputType(messageId: String, traceId: String, inputType: DotsMessageInputType, sourceType: String)
    fun trackMessageInputTypeChange(messageId: String, inputType: DotsMessageInputType)
    fun trackPrintStatus(
        info: MessageTrackInfo, bubbleType: DotsBubbleType, position: Int,
        genMode: DotsContentGenMode, printStatus: DotsPrintStatus,
        toolInfo: DotsAuthenticToolTrackInfo, thinkingType: DotsThinkingType?
    )
    fun trackMessageHighlight(info: MessageTrackInfo, linkId: String)
    fun trackAuthorMention(sessionKey: String, nickname: String)
    fun trackSearchClick(id: String, authorId: String)
    /**
     * The two delete-click calls take different click-area enums, DotsDeleteDialogClickArea and
     * DotsHistoryDeleteClickArea. They are not interchangeable.
     */
    fun trackDeleteDialogClick(clickArea: DotsDeleteDialogClickArea, name: String, clickType: String)
    fun trackHistoryDeleteClick(sessionId: String, title: String, source: String, clickArea: DotsHistoryDeleteClickArea)
    /**
     * The history-delete impression, click and dialog impression take the same three Strings;
     * historyDate is passed as text, not as a number.
     */
    fun trackHistoryDeleteButtonImpression(topicId: String, messageOrder: String, historyDate: String)
    fun trackHistoryDeleteButtonClick(topicId: String, messageOrder: String, historyDate: String)
    fun trackHistoryDeleteDialogImpression(topicId: String, messageOrder: String, historyDate: String)
    fun trackPullRefreshRequestSuccess()
    fun trackEditPanelImpression()
    fun trackConfirmDialogClick(actionSource: String, buttonName: String)
    fun trackConfirmDialogImpression(actionSource: String)
    fun trackInputFocus(sourceStr: String)
    fun trackSearchWord(searchWord: String)
    fun trackDialogDismiss(dialogType: String)
    fun trackDialogShow(dialogType: String)
    fun trackSelectionChange(charOffset: Int, selectText: String)
    fun trackEditCancel()
    /**
     * The edit family pairs a DotsInputMessage with a DotsEditSource. trackMessageEditPosition
     * adds an Int position, and trackMessageEditSubmit takes the message before and after the
     * edit.
     */
    fun trackMessageEdit(message: DotsInputMessage, source: DotsEditSource)
    fun trackMessageEditShow(message: DotsInputMessage, source: DotsEditSource)
    fun trackMessageEditExit(message: DotsInputMessage, source: DotsEditSource)
    fun trackMessageEditPosition(message: DotsInputMessage, source: DotsEditSource, position: Int)
    fun trackMessageEditSubmit(oldMessage: DotsInputMessage, newMessage: DotsInputMessage, source: DotsEditSource)
    /**
     * Every member from here to the end has an empty body. Adding a member with a body leaves
     * existing implementers compiling, while adding an abstract one forces every implementer to
     * supply it.
     */
    fun trackMessageInterrupt(messageId: String) {}
    fun trackInputTrigger(triggerType: String) {}
    fun trackComponentImpression(messageTrackInfo: MessageTrackInfo, bubbleType: DotsBubbleType, componentName: String, componentValue: String) {}
    fun trackComponentClick(messageTrackInfo: MessageTrackInfo, bubbleType: DotsBubbleType, componentName: String, componentValue: String) {}
    /**
     * The image impression and click take the same seven arguments, as the component pair above
     * takes the same four.
     */
    fun trackImageImpression(
        messageTrackInfo: MessageTrackInfo, componentId: String, imageCount: Int, fileId: String,
        noteId: String, isRecommend: Boolean, imageComponentName: String,
    ) {}
    fun trackImageClick(
        messageTrackInfo: MessageTrackInfo, componentId: String, imageCount: Int, fileId: String,
        noteId: String, isRecommend: Boolean, imageComponentName: String,
    ) {}
    fun trackCanvasImpression(messageTrackInfo: MessageTrackInfo, rank: String) {}
    fun trackCanvasPageImpression(messageTrackInfo: MessageTrackInfo, rank: String) {}
    fun trackFormulaSlide(messageTrackInfo: MessageTrackInfo, latexText: String) {}
    /**
     * The answer-image impression and click share eleven parameters. Of these, only ansMsgOrderId
     * and clickIndex are Int.
     */
    fun trackAnswerImageImpression(
        ansId: String, ansMsgId: String, ansMsgOrderId: Int, bubbleType: DotsBubbleType, clickIndex: Int,
        interactionType: String, componentName: String, itemType: String, itemId: String, noteId: String, goodsId: String,
    ) {}
    fun trackAnswerImageClick(
        ansId: String, ansMsgId: String, ansMsgOrderId: Int, bubbleType: DotsBubbleType, clickIndex: Int,
        interactionType: String, componentName: String, itemType: String, itemId: String, noteId: String, goodsId: String,
    ) {}
    /**
     * Twelve-parameter overload of trackBubbleLinkExposure. It has price as a Float, volume as a
     * String and no traceId.
     */
    fun trackBubbleLinkExposure(
        messageId: String, answerMessageId: String, answerMessageOrder: Int, bubbleType: DotsBubbleType, imageId: String,
        showCardType: String, singleGoodsId: String, goodsName: String, price: Float, volume: String, noteId: String, cardPosition: String,
    ) {}
    /**
     * A one-argument overload of the ten-parameter trackBubbleClick. trackBubbleWordClick has the
     * same signature under another name.
     */
    fun trackBubbleClick(word: String) {}
    fun trackBubbleWordClick(word: String) {}
    /**
     * The selection, delete-click and delete-dialog calls pass their ids as single Strings, not as
     * lists.
     */
    fun trackSelectionActionClick(roundIds: String, type: String) {}
    fun trackDeleteClick(roundIds: String) {}
    fun trackDeleteDialogShow(roundIds: String, messageIds: String) {}
    /**
     * The drag suggestion module calls take a count, and the item calls take an index with the
     * word.
     */
    fun trackDragSuggestionModuleSlide(count: Int) {}
    fun trackDragSuggestionModuleImpression(count: Int) {}
    fun trackDragSuggestionItemClick(index: Int, word: String) {}
    fun trackDragSuggestionItemImpression(index: Int, word: String) {}
}

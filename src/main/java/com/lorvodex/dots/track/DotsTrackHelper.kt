/*
 * Turns UI events about messages and their answer components into analytics calls by implementing
 * IDotsTrackHelper. Most hooks have empty bodies, and a smaller set forwards to static
 * UBATrackerUtils senders. Every sender reads the page context at call time: the mutable
 * pageStatus, which trackPageStatus replaces, plus the trace, request and source ids from the
 * constructor. Message fields come from MessageTrackInfo or plain ids, and are usually packed into
 * one params object by buildMessageParams or buildCommonParams. Six private key sets let selected
 * impressions fire only once per message and component, and one of them also pairs a graphic-text
 * impression start with its end. commonTrackBuilder and withMessageTrackInfo give callers a
 * TrackerBuilder that carries the same context.
 */
package com.lorvodex.dots.track

import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuAction
import com.lorvodex.dots.message.DotsExtraTrackInfo
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.dots.terpsi.withDotsParams
import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * Open, so a subclass can override the share builders or any hook. Only pageStatus can change
 * after construction. The interface properties below expose the constructor values under other
 * names: traceId is extraId, requestId is searchResultSource, sourceName is dotsSessionId and
 * sessionKey is relatedNoteId. The sender calls pass the interface names, so read them through
 * this mapping.
 */
open class DotsTrackHelper(
      override var pageStatus: DotsPageStatus,
      private val searchResultSource: String,
      private val dotsSessionId: String,
      private val extraId: String? = null,
      private val relatedNoteId: String = ""
) : IDotsTrackHelper {

      /**
       * Holds "messageId|componentId" keys for graphic text components whose impression has
       * started and not yet ended. trackMessageExpose adds a key and trackMessageHighlight removes
       * it, so an end event goes out only after a start, and once per start. This is the only set
       * in the class that ever loses keys.
       */
      private val renderedGraphicTextKeys = linkedSetOf<String>()
      /**
       * Holds "messageId|componentIndex" keys, built from the index and not the component id, for
       * highlight-word impressions already sent by trackMessageItemImpression. Keys are only
       * added, so each pair reports once for the life of this helper.
       */
      private val highlightWordKeys = linkedSetOf<String>()
      /**
       * Holds "messageId|componentId" keys for blue-underline impressions sent by trackMessageTag.
       * Keys are only added, so each pair reports once per helper.
       */
      private val underlineWordKeys = linkedSetOf<String>()
      /**
       * Holds "messageId|componentId" keys for formula impressions sent by trackMessageSlide. Keys
       * are only added, so each pair reports once per helper.
       */
      private val formulaComponentKeys = linkedSetOf<String>()
      /**
       * Holds "messageId|componentId" keys for URL component impressions sent by trackMessageHide.
       * Keys are only added, so each pair reports once per helper.
       */
      private val urlComponentKeys = linkedSetOf<String>()
      /**
       * Holds image impression keys from trackMessageCardClick. The first part is answerMessageId,
       * or messageId when the answer id is empty, so this key can differ from the other sets' keys
       * for the same message.
       */
      private val imageComponentKeys = linkedSetOf<String>()

      /**
       * Null when no extraId was passed. Every sender passes traceId.orEmpty(), so a missing id
       * goes out as an empty string and never as null.
       */
      override val traceId: String? get() = extraId

      /**
       * requestId and searchResultSource hold the same value, so commonTrackBuilder writes it
       * twice: once as the dots sourceName and once as the search target's result source.
       */
      override val requestId: String get() = searchResultSource

      /**
       * This is dotsSessionId, which commonTrackBuilder also sets as pageId. It is the first
       * argument that buildCommonParams passes to DotsRebornCommonParams.
       */
      override val sourceName: String get() = dotsSessionId

      /**
       * Returns relatedNoteId, which is an empty string when the constructor caller omits it.
       */
      override val sessionKey: String get() = relatedNoteId

      /**
       * Creates a new TrackerBuilder on each call, so it reads the current pageStatus and not the
       * value from construction time. Inside the withDotsParams block, sourceName is assigned, so
       * it must resolve to the block's receiver, because the helper's own sourceName is a
       * read-only getter that returns dotsSessionId. That receiver field gets searchResultSource.
       * withMessageTrackInfo then appends message ids only when extraTrackInfo is a
       * MessageTrackInfo.
       */
      override fun commonTrackBuilder(extraTrackInfo: DotsExtraTrackInfo?): TrackerBuilder {
            return withMessageTrackInfo(
                  TrackerBuilder().withDotsParams {
                        pageId = dotsSessionId
                        refId = pageStatus.value
                        // A null traceId becomes an empty string here, the same conversion the
                        // direct sender calls below apply.
                        channelId = traceId.orEmpty()
                        sourceName = searchResultSource
                  }.withSearchTarget { setSearchResultSource(requestId) },
                  extraTrackInfo
            )
      }

      /**
       * Returns a new empty builder and ignores shareId. It is open, so a subclass can supply
       * share fields.
       */
      open fun createShareBuilder(shareId: String): TrackerBuilder = TrackerBuilder()

      /**
       * Has the same body as createShareBuilder. Each of the two is open and can be overridden on
       * its own.
       */
      open fun createShareBuilderFallback(shareId: String): TrackerBuilder = TrackerBuilder()

      // Adds the message ids and the 1-based answer order when the extra info is a message
      fun withMessageTrackInfo(
            builder: TrackerBuilder,
            extraTrackInfo: DotsExtraTrackInfo?
      ): TrackerBuilder {
            // A null extraTrackInfo, or any other DotsExtraTrackInfo subtype, returns the builder
            // untouched, with no message target and no index. For example, answerMessageOrder 0
            // becomes object position 1.
            val messageInfo = extraTrackInfo as? MessageTrackInfo ?: return builder
            return builder
                  .withMessageTarget {
                        // The setters are not called for an empty id, so an empty messageId or
                        // answerMessageId is left off the target rather than set.
                        if (messageInfo.messageId.isNotEmpty()) setMessageId(messageInfo.messageId)
                        if (messageInfo.answerMessageId.isNotEmpty()) setAnswerMessageId(messageInfo.answerMessageId)
                  }
                  .withIndex { setObjectPosition(messageInfo.answerMessageOrder + 1) }
      }

      /**
       * Empty body, so this helper sends nothing for this hook. The same holds for every hook from
       * here down to trackPageRefresh, and a subclass that needs one of these events must override
       * it.
       */
      override fun trackFullscreenToggle() {}

      override fun trackTableReset() {}

      override fun trackPanelShow() {}

      override fun trackSessionStart() {}

      override fun trackSessionReset() {}

      override fun trackScreenshotCapture() {}

      override fun trackRecordStart() {}

      override fun trackEditCancel() {}

      override fun trackInputBarExpand() {}

      override fun trackInputBarCollapse() {}

      override fun trackPanelDismiss() {}

      override fun trackInputBarShow() {}

      override fun trackInputBarReset() {}

      override fun trackInputBarClose() {}

      override fun trackRecordStop() {}

      override fun trackBubbleDismiss() {}

      override fun trackKeyboardShow() {}

      override fun trackBubbleFocus() {}

      override fun trackKeyboardHide() {}

      override fun trackPageRefresh() {}

      // Later events read the new status through commonTrackBuilder.
      override fun trackPageStatus(pageStatus: DotsPageStatus) {
            // Replaces the constructor value. The direct UBATrackerUtils calls below also read
            // pageStatus.value at call time, so only events sent afterwards carry the new status.
            this.pageStatus = pageStatus
      }

      /**
       * Empty like the hooks above. Every override from here down to trackBubbleTypeChange also
       * sends nothing, whatever arguments it receives.
       */
      override fun trackPageImpression() {}

      override fun trackPageExit() {}

      override fun trackBubbleScroll() {}

      override fun trackMessageCountChange(count: Int) {}

      override fun trackProgressUpdate(position: Int) {}

      override fun trackDurationStart(duration: Long) {}

      override fun trackTimerEvent(duration: Long, noteContentType: String) {}

      override fun trackDurationEnd(duration: Long, noteContentType: String) {}

      override fun trackPromptSend(sourceStr: String) {}

      override fun trackTimestamp(sourceStr: String, duration: Long) {}

      override fun trackMessageSend(messageId: String) {}

      override fun trackEventNotify(messageId: String) {}

      override fun trackVoiceInput(shareId: String) {}

      override fun trackTextInput(actionSource: String) {}

      override fun trackSessionEnd(actionSource: String) {}

      override fun trackSearchResult(actionSource: String, buttonName: String) {}

      override fun trackLinkOpen(buttonName: String) {}

      override fun trackLinkShow(businessType: String) {}

      override fun trackKeyValue(businessType: String, guideText: String) {}

      override fun trackCountSelect(businessType: String, position: Int, itemContent: String) {}

      override fun trackItemSelect(businessType: String, position: Int, itemContent: String) {}

      override fun trackLinkClick(channelTabName: String) {}

      override fun trackDialogDismiss(channelTabName: String) {}

      override fun trackTextCopy(channelTabName: String, contentId: String) {}

      override fun trackAuthorMention(channelTabName: String, contentId: String) {}

      /**
       * Takes message ids as plain strings, unlike the MessageTrackInfo-based senders further
       * down. It sends nothing.
       */
      override fun trackDialogShow(messageIds: String) {}

      override fun trackMessageInterrupt(messageIds: String) {}

      override fun trackSearchClick(messageIds: String, answerMessageIds: String) {}

      override fun trackDeleteDialogClick(
            clickArea: DotsDeleteDialogClickArea,
            messageIds: String,
            answerMessageIds: String
      ) {}

      override fun trackSuggestionSelect(inputType: String, messageId: String, taskId: String) {}

      override fun trackMessageInputType(
            messageId: String,
            messageType: String,
            questionMessageInputType: DotsMessageInputType,
            questionMessageType: String
      ) {}

      override fun trackMessageInputTypeChange(messageType: String, questionMessageInputType: DotsMessageInputType) {}

      override fun trackTemplateSelect(topicId: String, messageOrder: String, historyDate: String) {}

      override fun trackSearchSuggestion(topicId: String, messageOrder: String, historyDate: String) {}

      override fun trackSearchInput(topicId: String, messageOrder: String, historyDate: String) {}

      override fun trackHistoryDeleteClick(
            topicId: String,
            messageOrder: String,
            historyDate: String,
            clickArea: DotsHistoryDeleteClickArea
      ) {}

      override fun trackPositionChange(position: Int, suggestionContent: String) {}

      override fun trackSelectionChange(position: Int, suggestionContent: String) {}

      override fun trackSuggestionShow(content: String, sourceType: DotsSugWordSourceType?) {}

      override fun trackSuggestionListShow(words: List<String>, sourceType: DotsSugWordSourceType?) {}

      override fun trackSuggestionSelectAt(
            content: String,
            sourceType: DotsSugWordSourceType?,
            questionMessageType: String,
            position: Int,
            noteContentType: String
      ) {}

      override fun trackInteractionButtonClick(componentName: DotsInteractionButtonName) {}

      override fun trackInteractionButtonShow(componentName: DotsInteractionButtonName) {}

      override fun trackImageShow(imageId: String, imageType: DotsImageSource) {}

      override fun trackImageSource(imageId: String, imageType: DotsImageSource) {}

      /**
       * The four input bar state hooks ignore the state they receive, and no field in this class
       * stores it.
       */
      override fun updateInputBarState(state: IDotsTrackHelper.DotsInputBarState) {}

      override fun syncInputBarState(state: IDotsTrackHelper.DotsInputBarState) {}

      override fun restoreInputBarState(state: IDotsTrackHelper.DotsInputBarState) {}

      override fun clearInputBarState(state: IDotsTrackHelper.DotsInputBarState) {}

      override fun trackInputBarStateChange(messageId: String, state: IDotsTrackHelper.DotsInputBarState) {}

      override fun trackBubbleTypeChange(bubbleType: DotsBubbleType) {}

      /**
       * Widens to Long before adding one, so the increment cannot overflow Int: 0 gives 1L, and
       * Int.MAX_VALUE gives 2147483648L. The answer bubble senders pass the Long straight through,
       * and the goods card senders convert it back with toInt().
       */
      fun toNextOrder(origin: Int): Long = origin + 1L

      /**
       * Packs the shared context into one DotsRebornCommonParams in this argument order:
       * sourceName (dotsSessionId), requestId (searchResultSource), the current pageStatus.value,
       * traceId or an empty string, then the message fields. messageOrder is passed through
       * unchanged and may be null. buildMessageParams adds one before calling, while
       * trackBubbleReport, trackBubbleSendFailure, trackBubbleImpression and trackBubbleDuration
       * pass their messageOrder exactly as received. A null type is sent as an empty string.
       */
      fun buildCommonParams(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int?,
            type: DotsBubbleType?
      ) = UBATrackerUtils.DotsRebornCommonParams(
            sourceName,
            requestId,
            pageStatus.value,
            traceId.orEmpty(),
            messageId,
            answerMessageId,
            messageOrder,
            type?.value.orEmpty()
      )

      /**
       * Derives the params from a MessageTrackInfo, so answerMessageOrder 2 is sent as
       * messageOrder 3. type defaults to null, which buildCommonParams sends as an empty string.
       * The graphic text senders use that default, many component senders pass
       * DotsBubbleType.LONG, and the source and table senders pass the caller's bubble type.
       */
      fun buildMessageParams(info: MessageTrackInfo, type: DotsBubbleType? = null) =
            buildCommonParams(
                  messageId = info.messageId,
                  answerMessageId = info.answerMessageId,
                  messageOrder = info.answerMessageOrder + 1,
                  type = type
            )

      /**
       * Sends the graphic text impression end, but only when trackMessageExpose recorded this
       * "messageId|componentId" key. The key is removed in the same check, so a second call for
       * the same key sends nothing, and a later trackMessageExpose reports a fresh start. An empty
       * messageId or componentId is ignored here and in trackMessageExpose, so such components
       * never start or end.
       */
      override fun trackMessageHighlight(info: MessageTrackInfo, componentId: String) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            val key = "${info.messageId}|$componentId"
            if (!renderedGraphicTextKeys.remove(key)) return
            UBATrackerUtils.dotsGraphicTextComponentImpressionEnd(
                  buildMessageParams(info),
                  componentId,
                  DotsAIAnswerComponentName.GRAPHIC_TEXT.value
            )
      }

      /**
       * Sends the graphic text impression start. add returns false for a key already present, so
       * repeated exposure of message m1, component c2 (key "m1|c2") reports once until
       * trackMessageHighlight removes the key. The bubble type is left at its null default here.
       */
      override fun trackMessageExpose(info: MessageTrackInfo, componentId: String) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            val key = "${info.messageId}|$componentId"
            if (!renderedGraphicTextKeys.add(key)) return
            UBATrackerUtils.dotsGraphicTextComponentImpression(
                  buildMessageParams(info),
                  componentId,
                  DotsAIAnswerComponentName.GRAPHIC_TEXT.value
            )
      }

      /**
       * Sends the list component click with componentIndex and bubble type LONG on every call.
       * There is no guard and no dedup, so empty ids are passed through as they are.
       */
      override fun trackMessageItemClick(info: MessageTrackInfo, componentId: String, componentIndex: Int) {
            UBATrackerUtils.dotsListComponentClick(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.LIST.value,
                  componentIndex
            )
      }

      /**
       * Sends dotsListComponentImpression with bubble type LONG. There is no guard and no key set,
       * so repeated calls report repeatedly.
       */
      override fun trackMessageFavorite(info: MessageTrackInfo, componentId: String) {
            UBATrackerUtils.dotsListComponentImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.LIST.value
            )
      }

      /**
       * Sends the highlight-word impression, deduped by messageId and componentIndex. componentId
       * is sent, but it is neither checked for emptiness nor part of the key, so two components
       * with the same index in one message report only once between them.
       */
      override fun trackMessageItemImpression(info: MessageTrackInfo, componentId: String, componentIndex: Int) {
            if (info.messageId.isEmpty()) return
            val key = "${info.messageId}|$componentIndex"
            if (!highlightWordKeys.add(key)) return
            UBATrackerUtils.dotsMarkdownHighlightImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.HIGHLIGHT_WORD.value
            )
      }

      /**
       * Sends the comparison (PERSPECTIVE) click with clickArea.value. Empty ids are rejected, but
       * there is no dedup, so every click reports.
       */
      override fun trackMessageAreaClick(info: MessageTrackInfo, componentId: String, clickArea: DotsClickArea) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            UBATrackerUtils.dotsComparisonComponentClick(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.PERSPECTIVE.value,
                  clickArea.value
            )
      }

      /**
       * Sends the comparison impression with the same empty-id guard as the click above. It has no
       * key set, so unlike the other guarded impressions, each call reports.
       */
      override fun trackMessageOpen(info: MessageTrackInfo, componentId: String) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            UBATrackerUtils.dotsComparisonComponentImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.PERSPECTIVE.value
            )
      }

      /**
       * Sends dotsTableComponentImpression with tableSlideType.value and both filter strings,
       * passed as given. The bubble type comes from the caller and is not fixed to LONG, and there
       * is no dedup.
       */
      override fun trackTableSlide(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentId: String,
            tableSlideType: DotsTableSlideType,
            filterOptions: String,
            filterOptionsStr: String
      ) {
            UBATrackerUtils.dotsTableComponentImpression(
                  buildMessageParams(info, bubbleType),
                  componentId,
                  DotsAIAnswerComponentName.TABLE.value,
                  tableSlideType.value,
                  filterOptions,
                  filterOptionsStr
            )
      }

      /**
       * Sends dotsTableComponentSlide with the slide type fixed to DotsTableSlideType.SLIDE. The
       * bubble type comes from the caller, and every call reports.
       */
      override fun trackMessageReply(info: MessageTrackInfo, bubbleType: DotsBubbleType, componentId: String) {
            UBATrackerUtils.dotsTableComponentSlide(
                  buildMessageParams(info, bubbleType),
                  componentId,
                  DotsAIAnswerComponentName.TABLE.value,
                  DotsTableSlideType.SLIDE.value
            )
      }

      /**
       * Sends the blue-underline highlight word click on every call, without a guard. The matching
       * impression is sent by trackMessageTag.
       */
      override fun trackMessageImpression(info: MessageTrackInfo, componentId: String) {
            UBATrackerUtils.dotsHighlightWordClick(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.BLUE_UNDERLINE.value
            )
      }

      /**
       * Sends the blue-underline impression at most once per "messageId|componentId", tracked in
       * underlineWordKeys.
       */
      override fun trackMessageTag(info: MessageTrackInfo, componentId: String) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            val key = "${info.messageId}|$componentId"
            if (!underlineWordKeys.add(key)) return
            UBATrackerUtils.dotsHighlightWordImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.BLUE_UNDERLINE.value
            )
      }

      /**
       * Sends the formula impression at most once per "messageId|componentId", tracked in
       * formulaComponentKeys. slideType.value fills two separate arguments of
       * dotsFormulaComponentImpression.
       */
      override fun trackMessageSlide(info: MessageTrackInfo, componentId: String, slideType: DotsSlideType) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            val key = "${info.messageId}|$componentId"
            if (!formulaComponentKeys.add(key)) return
            UBATrackerUtils.dotsFormulaComponentImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.FORMULA.value,
                  slideType.value,
                  slideType.value
            )
      }

      /**
       * Sends the formula slide event on every call, with no slide type and no guard.
       */
      override fun trackMessageCopy(info: MessageTrackInfo, componentId: String) {
            UBATrackerUtils.dotsFormulaComponentSlide(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.FORMULA.value
            )
      }

      /**
       * Sends the URL component impression at most once per "messageId|componentId", tracked in
       * urlComponentKeys.
       */
      override fun trackMessageHide(info: MessageTrackInfo, componentId: String) {
            if (info.messageId.isEmpty() || componentId.isEmpty()) return
            val key = "${info.messageId}|$componentId"
            if (!urlComponentKeys.add(key)) return
            UBATrackerUtils.dotsUrlComponentImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.URL.value
            )
      }

      /**
       * Sends the URL component click on every call, without a guard or dedup.
       */
      override fun trackMessageExposeAgain(info: MessageTrackInfo, componentId: String) {
            UBATrackerUtils.dotsUrlComponentClick(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  DotsAIAnswerComponentName.URL.value
            )
      }

      /**
       * Sends dotsImageComponentClick with the caller's componentName, unlike the fixed enum names
       * above. A null imageType goes out as an empty string, and with no guard every call reports.
       */
      override fun trackMessageCardExposure(
            info: MessageTrackInfo,
            componentId: String,
            componentIndex: Int,
            imageId: String,
            imageType: String?,
            isTop: Boolean,
            componentName: String
      ) {
            UBATrackerUtils.dotsImageComponentClick(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  componentName,
                  componentIndex,
                  imageId,
                  imageType.orEmpty(),
                  isTop
            )
      }

      /**
       * Sends the image component impression, deduped per answer and component through
       * imageComponentKeys. Both message ids still go out through buildMessageParams.
       */
      override fun trackMessageCardClick(
            info: MessageTrackInfo,
            componentId: String,
            componentIndex: Int,
            imageId: String,
            imageType: String?,
            isTop: Boolean,
            componentName: String
      ) {
            // Prefers answerMessageId and falls back to messageId. With answerMessageId "a9",
            // messageId "m1" and componentId "c2", the key is "a9|c2", and with an empty answer id
            // it is "m1|c2". If both ids are empty, or componentId is empty, nothing is sent.
            val finalId = info.answerMessageId.ifEmpty { info.messageId }
            if (finalId.isEmpty() || componentId.isEmpty()) return
            val key = "$finalId|$componentId"
            if (!imageComponentKeys.add(key)) return
            UBATrackerUtils.dotsImageComponentImpression(
                  buildMessageParams(info, DotsBubbleType.LONG),
                  componentId,
                  componentName,
                  componentIndex,
                  imageId,
                  imageType.orEmpty(),
                  isTop
            )
      }

      /**
       * Every hook from here through trackTextSelectionPanel, covering input elements, message
       * edits, long-press panels, switches and delete selection, sends nothing.
       */
      override fun trackInputElementShow(trackInfo: InputElementTrackInfo) {}

      override fun trackInputElementImpression(trackInfo: InputElementTrackInfo) {}

      override fun trackInputElementClick(trackInfo: InputElementTrackInfo) {}

      override fun trackInputElementDismiss(trackInfo: InputElementTrackInfo) {}

      override fun trackInputElementToggle(trackInfo: InputElementTrackInfo, isOn: Boolean, imageType: String) {}

      override fun trackInputMessageSendSuccess(
            trackInfo: InputElementTrackInfo,
            imageType: String,
            interactionType: String
      ) {}

      override fun trackLongPressPanelShow(trackInfo: InputElementTrackInfo, editionType: DotsLongPressPanelEdition) {}

      override fun trackLongPressPanelEdition(
            trackInfo: InputElementTrackInfo,
            contentName: String,
            editionType: DotsLongPressPanelEdition
      ) {}

      override fun trackInputElementMenuAction(trackInfo: InputElementTrackInfo, contentName: DotsBubbleMenuAction) {}

      override fun trackMessageEdit(message: DotsInputMessage, editSource: DotsEditSource) {}

      override fun trackMessageEditShow(message: DotsInputMessage, editSource: DotsEditSource) {}

      override fun trackMessageEditSubmit(
            newMessage: DotsInputMessage,
            previousMessage: DotsInputMessage,
            editSource: DotsEditSource
      ) {}

      override fun trackMessageEditExit(message: DotsInputMessage, editSource: DotsEditSource) {}

      override fun trackMessageEditPosition(message: DotsInputMessage, editSource: DotsEditSource, navigationIndex: Int) {}

      override fun trackLongPressBubbleAction(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            position: Int,
            contentType: DotsLongPressBubbleSource,
            editionType: DotsLongPressPanelEdition,
            printStatus: DotsLongPressPrintStatus
      ) {}

      override fun trackLongPressBubbleMenu(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            position: Int,
            contentType: DotsLongPressBubbleSource,
            contentName: DotsBubbleMenuAction,
            editionType: DotsLongPressPanelEdition,
            printStatus: DotsLongPressPrintStatus
      ) {}

      override fun trackBubbleMenuAction(trackInfo: DotsExtraTrackInfo, contentName: DotsBubbleMenuAction) {}

      override fun trackSwitchStatus(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            position: Int,
            selectStatus: DotsSwitchStatus
      ) {}

      override fun trackSwitchStatusImpression(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            position: Int,
            selectStatus: DotsSwitchStatus
      ) {}

      override fun trackLongPressPrintStatus(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            printStatus: DotsLongPressPrintStatus
      ) {}

      override fun trackDeleteSelectImpression(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            selectStatus: DotsDeleteSelectStatus
      ) {}

      override fun trackDeleteSelect(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            selectStatus: DotsDeleteSelectStatus
      ) {}

      override fun trackTextSelectionPanel(
            trackInfo: DotsExtraTrackInfo,
            bubbleType: DotsBubbleType?,
            contentName: DotsTextSelectionPanelContentName,
            printStatus: DotsLongPressPrintStatus
      ) {}

      /**
       * Generation start, print start and generation end are empty. Answer bubble events go out
       * only through trackMessagePrintStatus and trackPrintStatus.
       */
      override fun trackGenerationStart(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            contentGenType: DotsContentGenMode,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            thinkingType: DotsThinkingType
      ) {}

      override fun trackPrintStart(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            printStatus: DotsPrintStatus,
            duration: Int,
            contentGenType: DotsContentGenMode?,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            thinkingType: DotsThinkingType
      ) {}

      override fun trackGenerationEnd(
            messageId: String,
            thinkingDuration: Int,
            contentGenThinkingStatusText: String,
            thinkingStep: Int,
            thinkingCount: Int,
            contentGenType: DotsContentGenMode?,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            isExpanded: Boolean,
            thinkingEndType: DotsThinkingEndType
      ) {}

      /**
       * Sends the thinking impression with the context as separate arguments, in the order
       * pageStatus.value, traceId, requestId, sourceName, rather than through buildCommonParams.
       * When authenticToolType is null, its value argument is passed as null.
       */
      override fun trackAuthenticToolToggle(
            messageId: String,
            contentName: String,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            isExpanded: Boolean
      ) {
            UBATrackerUtils.dotsThinkingImpressionV2(
                  pageStatus.value,
                  traceId.orEmpty(),
                  requestId,
                  sourceName,
                  messageId,
                  contentName,
                  authenticToolTrackInfo.authenticToolType?.value,
                  authenticToolTrackInfo.ifAuthenticToolcall,
                  isExpanded
            )
      }

      /**
       * Sends the thinking impression end with sourceName as the only context field, without the
       * page status, trace id or request id that trackAuthenticToolToggle sends. duration is
       * passed as given.
       */
      override fun trackToolUsage(
            messageId: String,
            contentName: String,
            duration: Int,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            isExpanded: Boolean
      ) {
            UBATrackerUtils.dotsThinkingImpressionEndV2(
                  sourceName,
                  messageId,
                  contentName,
                  duration,
                  authenticToolTrackInfo.authenticToolType?.value,
                  authenticToolTrackInfo.ifAuthenticToolcall,
                  isExpanded
            )
      }

      /**
       * Sends the answer bubble impression. The order goes out as toNextOrder(answerMessageOrder),
       * a Long, so order 4 is sent as 5L. A null contentGenType becomes an empty string, while a
       * null thinkingType is passed as null.
       */
      override fun trackMessagePrintStatus(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            contentGenType: DotsContentGenMode?,
            printStatus: DotsPrintStatus,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            thinkingType: DotsThinkingType?
      ) {
            UBATrackerUtils.dotsAnswerBubbleImpression(
                  pageStatus.value,
                  traceId.orEmpty(),
                  requestId,
                  sourceName,
                  info.messageId,
                  info.answerMessageId,
                  toNextOrder(info.answerMessageOrder),
                  bubbleType.value,
                  contentGenType?.value.orEmpty(),
                  printStatus.value,
                  authenticToolTrackInfo.authenticToolType?.value,
                  authenticToolTrackInfo.ifAuthenticToolcall,
                  thinkingType?.value
            )
      }

      /**
       * Sends the external source click with the caller's bubble type. sourceId may be null and is
       * passed unchanged.
       */
      override fun trackExternalSourceClick(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentName: String,
            siteName: String,
            siteUrl: String,
            sourceId: String?
      ) {
            UBATrackerUtils.dotsExternalSourceClick(
                  buildMessageParams(info, bubbleType),
                  sourceId,
                  componentName,
                  siteName,
                  siteUrl
            )
      }

      /**
       * Empty, unlike the external source click and impression on either side of it.
       */
      override fun trackMessageIndex(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentName: String,
            sourceId: String?
      ) {}

      /**
       * Sends the external source impression with the same argument list as the click above, and
       * no dedup.
       */
      override fun trackExternalSourceImpression(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentName: String,
            siteName: String,
            siteUrl: String,
            sourceId: String?
      ) {
            UBATrackerUtils.dotsExternalSourceImpression(
                  buildMessageParams(info, bubbleType),
                  sourceId,
                  componentName,
                  siteName,
                  siteUrl
            )
      }

      override fun trackMessageSourceShow(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentName: String,
            sourceId: String?
      ) {}

      /**
       * Sends dotsInlineSourceImpression, not a click, with sourceId and componentName.
       */
      override fun trackMessageSourceClick(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentName: String,
            sourceId: String?
      ) {
            UBATrackerUtils.dotsInlineSourceImpression(
                  buildMessageParams(info, bubbleType),
                  sourceId,
                  componentName
            )
      }

      /**
       * Sends the inline source click, forwarding contentType and clickTarget unchanged.
       */
      override fun trackInlineSourceClick(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            componentName: String,
            contentType: String,
            clickTarget: String,
            sourceId: String?
      ) {
            UBATrackerUtils.dotsInlineSourceClick(
                  buildMessageParams(info, bubbleType),
                  sourceId,
                  componentName,
                  contentType,
                  clickTarget
            )
      }

      override fun trackGenerationRequest(
            messageId: String,
            messageOrderIndex: Int,
            contentName: String?,
            messageOrderIndexId: Int?,
            contentGenMode: DotsContentGenMode?,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            isThinking: Boolean
      ) {}

      /**
       * Sends the answer bubble impression end with the same context and +1 order as
       * trackMessagePrintStatus, plus duration. contentGenType is non-null here, so its value is
       * sent directly.
       */
      override fun trackPrintStatus(
            info: MessageTrackInfo,
            bubbleType: DotsBubbleType,
            duration: Int,
            contentGenType: DotsContentGenMode,
            printStatus: DotsPrintStatus,
            authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            thinkingType: DotsThinkingType?
      ) {
            UBATrackerUtils.dotsAnswerBubbleImpressionEnd(
                  pageStatus.value,
                  traceId.orEmpty(),
                  requestId,
                  sourceName,
                  info.messageId,
                  info.answerMessageId,
                  toNextOrder(info.answerMessageOrder),
                  bubbleType.value,
                  contentGenType.value,
                  printStatus.value,
                  duration,
                  authenticToolTrackInfo.authenticToolType?.value,
                  authenticToolTrackInfo.ifAuthenticToolcall,
                  thinkingType?.value
            )
      }

      /**
       * Sends dotsGoodsCardImpressionV2. The order is computed as a Long and converted back with
       * toInt(), so messageOrder 0 is sent as 1. goodsPrice goes through as a Float.
       */
      override fun trackBubbleSpeedReport(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            componentId: String,
            componentName: String,
            goodsId: String,
            goodsTitle: String,
            goodsPrice: Float,
            salesNum: String,
            noteId: String,
            imageId: String
      ) {
            UBATrackerUtils.dotsGoodsCardImpressionV2(
                  pageStatus.value,
                  traceId.orEmpty(),
                  requestId,
                  sourceName,
                  messageId,
                  answerMessageId,
                  toNextOrder(messageOrder).toInt(),
                  bubbleType.value,
                  componentId,
                  componentName,
                  goodsId,
                  goodsTitle,
                  goodsPrice,
                  salesNum,
                  noteId,
                  imageId
            )
      }

      /**
       * Sends dotsGoodsCardClickV2 with the same argument list and order handling as
       * trackBubbleSpeedReport.
       */
      override fun trackBubbleScrollExposure(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            componentId: String,
            componentName: String,
            goodsId: String,
            goodsTitle: String,
            goodsPrice: Float,
            salesNum: String,
            noteId: String,
            imageId: String
      ) {
            UBATrackerUtils.dotsGoodsCardClickV2(
                  pageStatus.value,
                  traceId.orEmpty(),
                  requestId,
                  sourceName,
                  messageId,
                  answerMessageId,
                  toNextOrder(messageOrder).toInt(),
                  bubbleType.value,
                  componentId,
                  componentName,
                  goodsId,
                  goodsTitle,
                  goodsPrice,
                  salesNum,
                  noteId,
                  imageId
            )
      }

      /**
       * Sends the preview photo impression. buildCommonParams receives messageOrder unchanged,
       * without the +1 that the MessageTrackInfo senders and the goods card senders apply.
       */
      override fun trackBubbleReport(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentId: String,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {
            UBATrackerUtils.dotsPreviewPhotoImageImpression(
                  buildCommonParams(messageId, answerMessageId, messageOrder, bubbleType),
                  componentId,
                  componentName,
                  imageIndex,
                  imageSource,
                  imageId,
                  noteId,
                  goodsId
            )
      }

      /**
       * Sends the preview photo zoom event with the same arguments as trackBubbleReport, including
       * the unchanged messageOrder.
       */
      override fun trackBubbleSendFailure(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentId: String,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {
            UBATrackerUtils.dotsPreviewPhotoImageZoom(
                  buildCommonParams(messageId, answerMessageId, messageOrder, bubbleType),
                  componentId,
                  componentName,
                  imageIndex,
                  imageSource,
                  imageId,
                  noteId,
                  goodsId
            )
      }

      /**
       * Sends the container segment impression with segmentIndex after the common params.
       * messageOrder is not incremented.
       */
      override fun trackBubbleImpression(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            segmentIndex: Int
      ) {
            UBATrackerUtils.dotsContainerSegmentImpression(
                  buildCommonParams(
                        messageId = messageId,
                        answerMessageId = answerMessageId,
                        messageOrder = messageOrder,
                        type = bubbleType
                  ),
                  segmentIndex
            )
      }

      /**
       * Sends the container segment impression end, with duration placed after segmentIndex.
       */
      override fun trackBubbleDuration(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            duration: Long,
            segmentIndex: Int
      ) {
            UBATrackerUtils.dotsContainerSegmentImpressionEnd(
                  buildCommonParams(
                        messageId = messageId,
                        answerMessageId = answerMessageId,
                        messageOrder = messageOrder,
                        type = bubbleType
                  ),
                  segmentIndex,
                  duration
            )
      }

      /**
       * Sends the suggest-word module slide with scrollCount. The page context goes as separate
       * arguments, and no message fields are sent.
       */
      override fun trackPageIndexChange(scrollCount: Int) {
            UBATrackerUtils.suggestWordModuleSlide(
                  pageStatus.value,
                  traceId.orEmpty(),
                  requestId,
                  sourceName,
                  scrollCount
            )
      }

      /**
       * This and the other image-style bubble hooks down to trackBubbleClick take ids, order and
       * image fields but send nothing.
       */
      override fun trackBubbleLinkExposure(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      override fun trackBubbleShare(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      override fun trackBubbleOpen(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      override fun trackBubbleDelete(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      override fun trackBubbleLongPress(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      override fun trackBubbleExposure(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      override fun trackBubbleClick(
            messageId: String,
            answerMessageId: String,
            messageOrder: Int,
            bubbleType: DotsBubbleType,
            imageIndex: Int,
            componentName: String,
            imageSource: String,
            imageId: String,
            noteId: String,
            goodsId: String
      ) {}

      /**
       * Defers to the interface's default implementation, so this behaves as if the method were
       * not overridden.
       */
      override fun trackInputTrigger(text: String) {
            super.trackInputTrigger(text)
      }

      /**
       * The interface gives this member no default, so it reports nothing here.
       */
      override fun trackKeyboardAction(text: String) {}

      /**
       * The history-delete, pull-refresh, edit panel, confirm dialog, input focus and search word
       * overrides below are all empty.
       */
      override fun trackHistoryDeleteButtonImpression(topicId: String, messageOrder: String, historyDate: String) {}
      override fun trackHistoryDeleteButtonClick(topicId: String, messageOrder: String, historyDate: String) {}
      override fun trackHistoryDeleteDialogImpression(topicId: String, messageOrder: String, historyDate: String) {}
      override fun trackPullRefreshRequestSuccess() {}
      override fun trackEditPanelImpression() {}
      override fun trackConfirmDialogClick(actionSource: String, buttonName: String) {}
      override fun trackConfirmDialogImpression(actionSource: String) {}
      override fun trackInputFocus(sourceStr: String) {}
      override fun trackSearchWord(searchWord: String) {}

      // Events DotsUbaTrackHelper forwards here; like the empty overrides above, this helper sends nothing for them.
      fun trackChannelTabImpression(channelTabName: String) {}
      fun trackChannelTabClick(channelTabName: String) {}
      fun trackPanelHide() {}
      /**
       * A separate overload with its own argument list. Calls resolve by argument types, so a call
       * shaped like this one reaches an empty body.
       */
      fun trackComponentItemClick(trackInfo: MessageTrackInfo, componentId: String, index: Int) {}
      fun trackMessageHighlightOpen(trackInfo: MessageTrackInfo, componentId: String) {}
      fun trackSourceShow(sourceStr: String) {}
      /**
       * An overload of the seven-argument trackMessageCardClick. A call with only trackInfo and
       * componentId resolves here and reports nothing, while the deduped image impression comes
       * only from the seven-argument form.
       */
      fun trackMessageCardClick(trackInfo: MessageTrackInfo, componentId: String) {}
      fun trackChannelContentImpression(channelTabName: String, contentId: String) {}
      /**
       * Taking a String selects this empty overload rather than the trackMessageOpen(info,
       * componentId) override, which sends the comparison impression.
       */
      fun trackMessageOpen(actionSource: String) {}
      fun trackActionButtonClick(actionSource: String, buttonName: String) {}
      fun trackBubbleComponentImpression(trackInfo: MessageTrackInfo, bubbleType: DotsBubbleType, componentName: String, extraInfo: String?) {}
      /**
       * Overloads trackSearchClick(String, String). Both forms send nothing.
       */
      fun trackSearchClick(trackInfo: MessageTrackInfo, componentId: String) {}
      fun trackMessageShare(trackInfo: MessageTrackInfo, componentId: String) {}
      fun trackMessageFocus(messageId: String) {}
      fun trackImageCardImpression(trackInfo: MessageTrackInfo, componentId: String, index: Int, imageId: String, extraInfo: String?, isSelected: Boolean, componentName: String) {}
      fun trackShare(shareId: String) {}
      /**
       * The no-argument form sits beside trackSessionEnd(actionSource), and neither form sends
       * anything.
       */
      fun trackSessionEnd() {}
      fun trackImageCardClick(trackInfo: MessageTrackInfo, componentId: String, index: Int, imageId: String, extraInfo: String?, isSelected: Boolean, componentName: String) {}
      /**
       * An overload of the four-argument trackMessageIndex override. Both forms are empty.
       */
      fun trackMessageIndex(index: Int) {}
      fun trackChannelContentClick(channelTabName: String, contentId: String) {}
      fun trackComponentItemImpression(trackInfo: MessageTrackInfo, componentId: String, index: Int) {}
      /**
       * Overloads trackSearchWord(String) with message arguments. Both forms are empty.
       */
      fun trackSearchWord(trackInfo: MessageTrackInfo, componentId: String) {}
      fun trackButtonClick(buttonName: String) {}
      /**
       * Overloads trackInputFocus(sourceStr), and neither sends anything.
       */
      fun trackInputFocus() {}
      fun trackInputPanelShow() {}
      /**
       * Not the reporting trackMessagePrintStatus override: this form takes plain ids, a Long
       * duration and an index, and reaches an empty body. Only the MessageTrackInfo form sends the
       * answer bubble impression.
       */
      fun trackMessagePrintStatus(messageId: String, answerMessageId: String, answerMessageOrder: Int, bubbleType: DotsBubbleType, duration: Long, index: Int) {}
}

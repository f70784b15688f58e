/*
 * Turns chat-page interaction events into analytics calls. Most methods take the page ids held by
 * the helper, reshape the event's own data and pass both to a UBATrackerUtils function. The rest
 * hand their arguments unchanged to a wrapped DotsTrackHelper built from the same ids. Interface
 * members not overridden here also reach that helper through Kotlin `by` delegation. Small
 * converters turn 0-based positions into 1-based orders and fill absent fields with empty strings
 * or zero. Two pieces of mutable state affect the send and toggle events: the trigger type from
 * setTriggerType, and the first message id given to markInPageUserSend.
 */
package com.qualenex.diandian.nordador.spi_iml

import com.google.gson.JsonSyntaxException
import com.qualenex.common.tracker.DotsAioTrackDims
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuAction
import com.lorvodex.dots.message.DotsExtraTrackInfo
import com.lorvodex.dots.message.DotsInputExtraTrackInfo
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.dots.network.entities.recommend.BUSINESS_TYPE
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsClickArea
import com.lorvodex.dots.track.DotsContentGenMode
import com.lorvodex.dots.track.DotsDeleteDialogClickArea
import com.lorvodex.dots.track.DotsDeleteSelectStatus
import com.lorvodex.dots.track.DotsEditContentType
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.dots.track.DotsHistoryDeleteClickArea
import com.lorvodex.dots.track.DotsImageSource
import com.lorvodex.dots.track.DotsInteractionButtonName
import com.lorvodex.dots.track.DotsLongPressBubbleSource
import com.lorvodex.dots.track.DotsLongPressPanelEdition
import com.lorvodex.dots.track.DotsLongPressPrintStatus
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.DotsPrintStatus
import com.lorvodex.dots.track.DotsSlideType
import com.lorvodex.dots.track.DotsSugWordSourceType
import com.lorvodex.dots.track.DotsSwitchStatus
import com.lorvodex.dots.track.DotsTableSlideType
import com.lorvodex.dots.track.DotsTextSelectionPanelContentName
import com.lorvodex.dots.track.DotsThinkingEndType
import com.lorvodex.dots.track.DotsThinkingType
import com.lorvodex.dots.track.DotsTrackHelper
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * Holds the page ids as constructor values and a DotsTrackHelper that receives every
 * IDotsTrackHelper member not overridden below. searchId may be null and is turned into an empty
 * string at each UBATrackerUtils call. Apart from sessionKey and the trackHelper constructor,
 * relatedNoteId is passed only by trackVoiceBarLongPress and trackInputMessageSendSuccess.
 */
class DotsUbaTrackHelper private constructor(
    override var pageStatus: DotsPageStatus,
    val searchResultSource: String,
    val dotsSessionId: String,
    val searchId: String?,
    val relatedNoteId: String,
    private val aioDims: DotsAioTrackDims,
    private val trackHelper: DotsTrackHelper
) : IDotsTrackHelper by trackHelper {

    /**
     * Public entry point: it builds the wrapped DotsTrackHelper from the same five values, so both
     * start from identical ids. aioDims stays with this class and defaults to
     * DotsAioTrackDims.EMPTY. Reassigning pageStatus later changes only what this class's own
     * UBATrackerUtils calls pass; trackHelper keeps the reference it got here.
     */
    constructor(
        pageStatus: DotsPageStatus,
        searchResultSource: String,
        dotsSessionId: String,
        searchId: String? = null,
        relatedNoteId: String = "",
        aioDims: DotsAioTrackDims = DotsAioTrackDims.EMPTY
    ) : this(
        pageStatus, searchResultSource, dotsSessionId, searchId, relatedNoteId, aioDims,
        DotsTrackHelper(pageStatus, searchResultSource, dotsSessionId, searchId, relatedNoteId)
    )

    /**
     * Starts empty and is written only by setTriggerType, so a value stored for one voice message
     * is reused by later voice messages until it is replaced. Read only through triggerTypeOf.
     */
    private var triggerType: String = ""
    /**
     * Stays empty until markInPageUserSend receives a non-empty id. After that it is fixed for the
     * life of this helper, because markInPageUserSend writes only while the field is empty.
     */
    private var firstInPageMessageId: String = ""

    // The interface's ids read the constructor values the same way DotsTrackHelper reads them.
    override val traceId: String? get() = searchId

    /**
     * requestId maps to searchResultSource, not to searchId; traceId is the one carrying searchId.
     */
    override val requestId: String get() = searchResultSource

    /**
     * sourceName is the session id passed to every UBATrackerUtils call in this class.
     */
    override val sourceName: String get() = dotsSessionId

    /**
     * sessionKey maps to relatedNoteId, which is an empty string unless the caller supplies one.
     */
    override val sessionKey: String get() = relatedNoteId

    /**
     * Converts the input element through toInputTrackData, so the question order sent is the
     * 1-based index or 0. The five input fields follow the four page ids. trackStopButtonClick
     * sends the same fields to the click function.
     */
    fun trackStopButtonImpression(trackInfo: InputElementTrackInfo) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsStopButtonImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType
        )
    }

    /**
     * Only the message id is taken from the converted data; the chosen action contributes its
     * ubaName. Order, type and content of the question are not passed here.
     */
    override fun trackInputElementMenuAction(trackInfo: InputElementTrackInfo, contentName: DotsBubbleMenuAction) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsInputLongPressPanelDetailImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            contentName.ubaName
        )
    }

    /**
     * Start half of the answer-bubble impression; trackPrintStatus sends the matching end call
     * with a duration. A null contentGenType becomes an empty string, while a null thinkingType or
     * tool type is passed on as null.
     */
    fun trackAnswerBubbleImpression(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        contentGenType: DotsContentGenMode?,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?
    ) {
        UBATrackerUtils.dotsAnswerBubbleImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            trackInfo.messageId,
            trackInfo.answerMessageId,
            toMessageOrder(trackInfo.answerMessageOrder),
            bubbleType.value,
            contentGenType?.value.orEmpty(),
            printStatus.value,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            thinkingType?.value
        )
    }

    /**
     * Passes only the session id and the raw index, with no 1-based shift, unlike
     * toInputTrackData.
     */
    fun trackInputImageSlideToLeft(index: Int) {
        UBATrackerUtils.dotsInputImageSlideToLeft(dotsSessionId, index)
    }

    /**
     * answerMessageOrder is shifted to 1-based by toMessageOrder and narrowed back to Int for this
     * function, so order 2 is sent as 3. trackGoodsCardImpression passes the same argument list to
     * the impression variant.
     */
    fun trackGoodsCardClick(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        componentId: String,
        componentName: String,
        goodsId: String,
        goodsTitle: String,
        price: Float,
        salesNum: String,
        noteId: String,
        imageId: String
    ) {
        UBATrackerUtils.dotsGoodsCardClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageId,
            answerMessageId,
            toMessageOrder(answerMessageOrder).toInt(),
            bubbleType.value,
            componentId,
            componentName,
            goodsId,
            goodsTitle,
            price,
            salesNum,
            noteId,
            imageId
        )
    }

    /**
     * Passes the 1-based answer order before the answer message id. trackStatisticsButtonClick
     * puts the id and bubble type first, so each follows its own UBATrackerUtils signature and the
     * two must be edited separately. A null extraInfo becomes an empty string.
     */
    fun trackStatisticsButtonImpression(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentName: String,
        extraInfo: String?
    ) {
        UBATrackerUtils.dotsStatisticsButtonImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            trackInfo.messageId,
            toMessageOrder(trackInfo.answerMessageOrder),
            trackInfo.answerMessageId,
            bubbleType.value,
            extraInfo.orEmpty(),
            componentName
        )
    }

    /**
     * Carries only the page ids; trackInputClearButtonClick is the click counterpart with the same
     * arguments.
     */
    fun trackInputClearButtonImpression() {
        UBATrackerUtils.inputClearBtnImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * The content type comes from resolveContentType over the message's element types. Unlike
     * trackBubbleEditImpression, the message input type is not passed, only editSource and the
     * message id.
     */
    fun trackBubbleEditCloseImpression(message: DotsInputMessage, editSource: DotsEditSource) {
        UBATrackerUtils.dotsBubbleEditCloseImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            editSource.value,
            resolveContentType(message),
            message.id
        )
    }

    /**
     * Carries no image id, only the page ids; trackImageDeleteClick sends the same values for the
     * click.
     */
    fun trackImageDeleteImpression() {
        UBATrackerUtils.imageDeleteImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * position is passed as given, without the 1-based shift applied to message orders.
     */
    fun trackSuggestWordModuleItemClick(position: Int, suggestionContent: String) {
        UBATrackerUtils.suggestWordModuleItemClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            position,
            suggestionContent
        )
    }

    /**
     * count is passed through unchanged after the page ids.
     */
    fun trackSuggestWordModuleImpression(count: Int) {
        UBATrackerUtils.suggestWordModuleImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            count
        )
    }

    /**
     * Builds selection data with index 0, so the position carried in that data is 0 for every
     * message. An answer message still supplies its 1-based answer order and bubble type; an input
     * message leaves those empty.
     */
    fun trackDeleteSelectButtonClick(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        selectStatus: DotsDeleteSelectStatus
    ) {
        val data = toSelectionTrackData(trackInfo, bubbleType, 0)
        UBATrackerUtils.dotsDeleteSelectButtonClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.answerMessageId,
            data.bubbleType,
            selectStatus.value
        )
    }

    /**
     * Sends the same converted input fields as the bubble click and stop-button events; only the
     * UBATrackerUtils function differs.
     */
    fun trackInputMessageBubbleLongPress(trackInfo: InputElementTrackInfo) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsInputMessageBubbleLongPress(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType
        )
    }

    /**
     * Adds the edition type's value after the five input fields. trackLongPressPanelEdition sends
     * the same fields plus a content name for the click.
     */
    override fun trackLongPressPanelShow(trackInfo: InputElementTrackInfo, editionType: DotsLongPressPanelEdition) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsInputLongPressPanelImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType,
            editionType.value
        )
    }

    /**
     * Makes two calls in order. The first is the voice icon impression with the page ids and
     * aioDims; the second is the pre-record module impression, which takes no arguments.
     */
    fun trackVoiceIconImpression() {
        UBATrackerUtils.voiceIconImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            aioDims
        )
        UBATrackerUtils.dotsVoicePreRecordModuleImpression()
    }

    /**
     * messageIds arrives as one pre-joined string; this method neither splits nor checks it.
     */
    fun trackDeleteModePageImpression(messageIds: String) {
        UBATrackerUtils.dotsDeleteModePageImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageIds
        )
    }

    /**
     * Answer-side counterpart of trackInputElementMenuAction. toAnswerTrackData supplies the
     * message id, answer id and 1-based answer order, or empty strings and 0 when trackInfo is not
     * a MessageTrackInfo. The index is widened to Long without a shift, and a null bubbleType is
     * sent as an empty string.
     */
    override fun trackLongPressBubbleMenu(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        index: Int,
        contentType: DotsLongPressBubbleSource,
        contentName: DotsBubbleMenuAction,
        editionType: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus
    ) {
        val data = toAnswerTrackData(trackInfo)
        UBATrackerUtils.dotsAnswerLongPressPanelClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            bubbleType?.value.orEmpty(),
            data.messageId,
            data.answerMessageOrder,
            data.answerMessageId,
            index.toLong(),
            editionType.value,
            contentType.value,
            printStatus.value,
            contentName.ubaName
        )
    }

    /**
     * Mirrors trackGoodsCardClick argument for argument, including the 1-based order narrowed back
     * to Int.
     */
    fun trackGoodsCardImpression(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        componentId: String,
        componentName: String,
        goodsId: String,
        goodsTitle: String,
        price: Float,
        salesNum: String,
        noteId: String,
        imageId: String
    ) {
        UBATrackerUtils.dotsGoodsCardImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageId,
            answerMessageId,
            toMessageOrder(answerMessageOrder).toInt(),
            bubbleType.value,
            componentId,
            componentName,
            goodsId,
            goodsTitle,
            price,
            salesNum,
            noteId,
            imageId
        )
    }

    /**
     * Same converted fields as trackInputMessageBubbleLongPress, sent to the click function.
     */
    fun trackInputMessageBubbleClick(trackInfo: InputElementTrackInfo) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsInputMessageBubbleClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType
        )
    }

    /**
     * Carries only the page ids, with no selection data.
     */
    fun trackDeleteCancelClick() {
        UBATrackerUtils.dotsDeleteCancelClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Passes the caller's index to toSelectionTrackData, unlike the delete-select methods, which
     * pass 0. Here the select status comes straight after the page ids and the answer order is
     * included. trackMessageSelectButtonClick places the status after the ids and omits the answer
     * order.
     */
    fun trackMessageSelectButtonImpression(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        index: Int,
        selectStatus: DotsSwitchStatus
    ) {
        val data = toSelectionTrackData(trackInfo, bubbleType, index)
        UBATrackerUtils.dotsMessageSelectButtonImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            selectStatus.value,
            data.answerMessageId,
            data.messageId,
            data.answerMessageOrder,
            data.bubbleType,
            data.questionMessageOrder
        )
    }

    /**
     * Besides the converted input fields, the expanded flag and imageType, it appends two values.
     * The first is the trigger type, which triggerTypeOf returns only for voice input. The second
     * is whether this message id equals the first id stored by markInPageUserSend, so an empty
     * messageId always reports false.
     */
    override fun trackInputElementToggle(trackInfo: InputElementTrackInfo, expanded: Boolean, imageType: String) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsInputMessageBubbleImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType,
            expanded,
            imageType,
            triggerTypeOf(trackInfo.inputType),
            isInPageUserSend(data.messageId)
        )
    }

    /**
     * Both id strings are passed as given, with message ids before answer message ids.
     */
    fun trackDeleteDialogImpression(messageIds: String, answerMessageIds: String) {
        UBATrackerUtils.dotsDeleteDialogImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageIds,
            answerMessageIds
        )
    }

    /**
     * The click area's value precedes the two id strings, which are passed as given.
     */
    override fun trackDeleteDialogClick(clickArea: DotsDeleteDialogClickArea, messageIds: String, answerMessageIds: String) {
        UBATrackerUtils.dotsDeleteDialogClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            clickArea.value,
            messageIds,
            answerMessageIds
        )
    }

    /**
     * contentName is a plain string here, unlike the bubble-menu methods, which take
     * DotsBubbleMenuAction and send its ubaName.
     */
    override fun trackLongPressPanelEdition(
        trackInfo: InputElementTrackInfo,
        contentName: String,
        editionType: DotsLongPressPanelEdition
    ) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsInputLongPressPanelClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType,
            editionType.value,
            contentName
        )
    }

    /**
     * noteCount is narrowed from Long to Int with toInt; a count such as 3 passes unchanged.
     */
    fun trackNoteDeleteClick(noteCount: Long, noteContentType: String) {
        UBATrackerUtils.noteDeleteClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            noteCount.toInt(),
            noteContentType
        )
    }

    /**
     * Null fields of the input-bar state get defaults: an empty question type and note content
     * type, 0 images and 0 notes, with noteNum narrowed to Int. relatedNoteId is sent with this
     * first call, then a second call passes the literal "record".
     */
    fun trackVoiceBarLongPress(state: IDotsTrackHelper.DotsInputBarState) {
        UBATrackerUtils.voiceBarLongPressed(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            state.questionMessageType.orEmpty(),
            state.imageNum ?: 0,
            state.noteContentType.orEmpty(),
            (state.noteNum ?: 0L).toInt(),
            relatedNoteId
        )
        UBATrackerUtils.dotsVoiceLongPressed("record")
    }

    /**
     * Returns without tracking when businessType matches isGuideGuestMessage. Otherwise only the
     * session id, guide text and answer id are passed, with no page status or search ids.
     */
    fun trackColdStartGuideMessageImpression(businessType: String, guideText: String, answerMessageId: String) {
        if (isGuideGuestMessage(businessType)) return
        UBATrackerUtils.dotsColdStartGuideMessageImpressionV2(dotsSessionId, guideText, answerMessageId)
    }

    /**
     * A null sourceType becomes an empty string, and aioDims goes last.
     */
    override fun trackSuggestionShow(content: String, sourceType: DotsSugWordSourceType?) {
        UBATrackerUtils.suggestWordItemImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            content,
            sourceType?.value.orEmpty(),
            aioDims
        )
    }

    /**
     * Passes the session id, the literal "main" and an empty string ahead of the caller's three
     * values; no page status or search ids are included.
     */
    fun trackBubbleClick(inputType: String, messageId: String, taskId: String) {
        UBATrackerUtils.bubbleClick(
            dotsSessionId,
            "main",
            "",
            inputType,
            messageId,
            taskId
        )
    }

    /**
     * Collects each element's params.type and sorts the values into text (TEXT), image (IMAGE or
     * IMAGES), note (NOTE, NOTES, COLLECT or COLLECTS) and other. Matching is exact, so "text" in
     * lower case counts as other. Examples: TEXT plus IMAGES gives IMAGE_TEXT, COLLECT alone gives
     * NOTE, and TEXT plus IMAGE plus NOTE matches no pair and falls to OTHERS. A message with no
     * elements also gives OTHERS, because every flag is false.
     */
    fun resolveContentType(message: DotsInputMessage): String {
        val types = message.inputElements.map { it.params.type }
        val hasText = types.contains("TEXT")
        val hasImage = types.any { it == "IMAGE" || it == "IMAGES" }
        val hasNote = types.any {
            it == "NOTE" || it == "NOTES" ||
                it == "COLLECT" || it == "COLLECTS"
        }
        val hasOther = types.any { type ->
            type != "TEXT" &&
                type != "IMAGE" &&
                type != "IMAGES" &&
                type != "NOTE" &&
                type != "NOTES" &&
                type != "COLLECT" &&
                type != "COLLECTS"
        }
        // hasOther must be tested first; otherwise TEXT plus an unlisted type would match the TEXT
        // branch. The remaining branches exclude one another, so their order does not change the
        // result.
        return when {
            hasOther -> DotsEditContentType.OTHERS.value
            hasText && hasImage && !hasNote -> DotsEditContentType.IMAGE_TEXT.value
            hasText && hasNote && !hasImage -> DotsEditContentType.NOTE_TEXT.value
            hasImage && !hasText && !hasNote -> DotsEditContentType.IMAGE.value
            hasNote && !hasText && !hasImage -> DotsEditContentType.NOTE.value
            hasText && !hasImage && !hasNote -> DotsEditContentType.TEXT.value
            else -> DotsEditContentType.OTHERS.value
        }
    }

    /**
     * Carries only the page ids; trackKeyboardIconClick adds the input-bar state for the click.
     */
    fun trackKeyboardIconImpression() {
        UBATrackerUtils.keyboardIconImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Drops missing and empty types but keeps element order and duplicates. For example, TEXT, an
     * empty type and IMAGE give "TEXT+IMAGE"; IMAGE twice gives "IMAGE+IMAGE"; no elements give an
     * empty string. Unlike resolveContentType, it keeps unknown types as they are.
     */
    fun joinInputTypes(message: DotsInputMessage): String {
        return message.inputElements
            .mapNotNull { it.params.type }
            .filter { it.isNotEmpty() }
            .joinToString("+")
    }

    /**
     * messageId is passed unchanged after the page ids.
     */
    fun trackChatScrollToBottomClick(messageId: String) {
        UBATrackerUtils.dotsChatScrollToBottomClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageId
        )
    }

    /**
     * End half of trackAnswerBubbleImpression: it sends the same ids and 1-based answer order,
     * plus the duration after the print status. contentGenType is non-null here, so no
     * empty-string default is needed.
     */
    override fun trackPrintStatus(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        duration: Int,
        contentGenType: DotsContentGenMode,
        printStatus: DotsPrintStatus,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType?
    ) {
        UBATrackerUtils.dotsAnswerBubbleImpressionEnd(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            trackInfo.messageId,
            trackInfo.answerMessageId,
            toMessageOrder(trackInfo.answerMessageOrder),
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
     * inputType is parsed as JSON, and messageType chooses the bean: PROFILE fills userId, PRODUCT
     * fills goodsId and POI fills poiId. Any other type, an empty string or a null parse result
     * leaves every field empty. trackInputMessageSendSuccess calls it with the question type and
     * content.
     */
    fun resolveShareEntityIds(messageType: String, inputType: String): ShareEntityIds {
        // Returns empty ids for empty input before gson is reached.
        if (inputType.isEmpty()) return ShareEntityIds()
        val gson = GlobalGsonProvider.gson
        // Only JsonSyntaxException is caught and turned into empty ids; any other exception from
        // gson leaves this method.
        return try {
            when (messageType) {
                "PROFILE" -> ShareEntityIds(
                    userId = gson.fromJson(inputType, DianDianPersonalCardBean::class.java)?.userId ?: ""
                )
                "PRODUCT" -> ShareEntityIds(
                    goodsId = gson.fromJson(inputType, DianDianGoodsCardBean::class.java)?.id ?: ""
                )
                "POI" -> ShareEntityIds(
                    poiId = gson.fromJson(inputType, DianDianPoiCardBean::class.java)?.id ?: ""
                )
                else -> ShareEntityIds()
            }
        } catch (e: JsonSyntaxException) {
            // The warning carries the message type and the exception message, not the parsed text.
            log.w(TAG, "resolveShareEntityIds failed: type=$messageType, err=${e.message}")
            ShareEntityIds()
        }
    }

    /**
     * Carries only the page ids; trackVoiceBarLongPress adds the input-bar state.
     */
    fun trackVoiceBarImpression() {
        UBATrackerUtils.voiceBarImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Track info that is not a MessageTrackInfo gives empty ids and order 0L. A real first answer
     * maps to 1 through toMessageOrder, so 0 marks the missing case, unless the stored order was
     * -1.
     */
    fun toAnswerTrackData(trackInfo: DotsExtraTrackInfo): AnswerTrackData {
        val messageTrackInfo = trackInfo as? MessageTrackInfo
        return AnswerTrackData(
            messageTrackInfo?.messageId ?: "",
            messageTrackInfo?.answerMessageId ?: "",
            messageTrackInfo?.let { toMessageOrder(it.answerMessageOrder) } ?: 0L
        )
    }

    /**
     * The image source enum contributes its value; imageId is passed unchanged.
     */
    fun trackInputImageClick(imageId: String, imageType: DotsImageSource) {
        UBATrackerUtils.inputImageClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            imageId,
            imageType.value
        )
    }

    /**
     * Carries only the page ids, like its impression counterpart.
     */
    fun trackInputClearButtonClick() {
        UBATrackerUtils.inputClearBtnClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Examples: index 0 becomes order 1, index 4 becomes 5, and -1 or null becomes 0. messageId,
     * question type and content are copied from trackInfo, and a null inputType becomes an empty
     * string.
     */
    fun toInputTrackData(trackInfo: InputElementTrackInfo): InputTrackData {
        // Negative or missing indexes are reported as 0, others 1-based.
        val questionMessageOrder = trackInfo.index
            ?.takeIf { it >= 0 }
            ?.let { (it + 1).toLong() }
            ?: 0L
        return InputTrackData(
            trackInfo.messageId,
            questionMessageOrder,
            trackInfo.questionMessageType,
            trackInfo.questionMessageContent,
            trackInfo.inputType?.value.orEmpty()
        )
    }

    /**
     * Carries only the page ids; trackNoteDeleteClick adds count and content type.
     */
    fun trackNoteDeleteImpression() {
        UBATrackerUtils.noteDeleteImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    // Remembers the first message the user sends on this page.
    fun markInPageUserSend(messageId: String) {
        // The first non-empty id wins. A later call with a different id is ignored, and an empty
        // id never sets the field. The debug log fires only when a value is stored.
        if (firstInPageMessageId.isEmpty() && messageId.isNotEmpty()) {
            firstInPageMessageId = messageId
            log.d(TAG, "markInPageUserSend: first in-page message=$messageId")
        }
    }

    /**
     * History events begin with searchId instead of page status. messageOrder and historyDate are
     * strings passed as given, with no 1-based shift.
     */
    override fun trackHistoryDeleteButtonClick(topicId: String, messageOrder: String, historyDate: String) {
        UBATrackerUtils.dotsHistoryDeleteButtonClick(
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            topicId,
            messageOrder,
            historyDate
        )
    }

    // The edit page opening sends the edit impression; trackMessageEditPosition sends its end.
    override fun trackMessageEditShow(message: DotsInputMessage, source: DotsEditSource) {
        trackBubbleEditImpression(message, source)
    }

    /**
     * Sends the edit-impression end with the same content type, input type and message id as
     * trackBubbleEditImpression, plus the duration as given.
     */
    override fun trackMessageEditPosition(message: DotsInputMessage, editSource: DotsEditSource, duration: Int) {
        UBATrackerUtils.dotsBubbleEditImpressionEnd(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            editSource.value,
            resolveContentType(message),
            message.inputType.value,
            message.id,
            duration
        )
    }

    /**
     * A MessageTrackInfo gives its message id, answer id, 1-based answer order and bubble type
     * value, or an empty string when the bubble type is null. A DotsInputExtraTrackInfo gives only
     * the message id of its info, with empty answer fields, order 0 and an empty bubble type.
     * Anything else gets the SelectionTrackData defaults. In the first two cases the index is
     * widened to Long unchanged, so 2 stays 2.
     */
    fun toSelectionTrackData(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        index: Int
    ): SelectionTrackData {
        return when (trackInfo) {
            is MessageTrackInfo -> SelectionTrackData(
                trackInfo.messageId,
                trackInfo.answerMessageId,
                toMessageOrder(trackInfo.answerMessageOrder),
                bubbleType?.value.orEmpty(),
                index.toLong()
            )
            is DotsInputExtraTrackInfo -> SelectionTrackData(
                trackInfo.info.messageId,
                "",
                0L,
                "",
                index.toLong()
            )
            else -> SelectionTrackData()
        }
    }

    /**
     * Passes messageId, messageType and both question-type values to dotsRetryButtonImpression.
     * trackMessageInputTypeChange sends the matching click without messageId.
     */
    override fun trackMessageInputType(
        messageId: String,
        messageType: String,
        questionMessageInputType: DotsMessageInputType,
        questionMessageType: String
    ) {
        UBATrackerUtils.dotsRetryButtonImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageId,
            messageType,
            questionMessageInputType.value,
            questionMessageType
        )
    }

    /**
     * duration is a Long passed as given, after the same page ids that trackChatPageView sends.
     */
    fun trackChatPageEnd(duration: Long) {
        UBATrackerUtils.dotsChatPageEnd(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            duration
        )
    }

    /**
     * Sends the tool type's value, or null when absent, with the tool-call flag and isResubmit.
     * trackToolUsage sends the matching end call with a duration but with only the session id as
     * page context.
     */
    override fun trackAuthenticToolToggle(
        messageId: String,
        contentName: String,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isResubmit: Boolean
    ) {
        UBATrackerUtils.dotsThinkingImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageId,
            contentName,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            isResubmit
        )
    }

    /**
     * Same history ids as trackHistoryDeleteButtonClick, with the click area's value last.
     */
    override fun trackHistoryDeleteClick(
        topicId: String,
        messageOrder: String,
        historyDate: String,
        clickArea: DotsHistoryDeleteClickArea
    ) {
        UBATrackerUtils.dotsHistoryDeleteDialogClick(
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            topicId,
            messageOrder,
            historyDate,
            clickArea.value
        )
    }

    /**
     * Reached directly or through trackMessageEditShow. The content type comes from
     * resolveContentType and the input type from message.inputType.value.
     */
    fun trackBubbleEditImpression(message: DotsInputMessage, editSource: DotsEditSource) {
        UBATrackerUtils.dotsBubbleEditImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            editSource.value,
            resolveContentType(message),
            message.inputType.value,
            message.id
        )
    }

    /**
     * Carries only the page ids; trackChatPageEnd sends the same ids plus a duration.
     */
    fun trackChatPageView() {
        UBATrackerUtils.dotsChatPageView(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Unlike the impression half in trackAuthenticToolToggle, this call receives only the session
     * id as page context, followed by messageId, contentName and the Int duration.
     */
    override fun trackToolUsage(
        messageId: String,
        contentName: String,
        duration: Int,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isResubmit: Boolean
    ) {
        UBATrackerUtils.dotsThinkingImpressionEndV2(
            dotsSessionId,
            messageId,
            contentName,
            duration,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            isResubmit
        )
    }

    /**
     * Carries only the page ids; trackDeleteActionButtonClick adds the message ids.
     */
    fun trackDeleteActionButtonImpression() {
        UBATrackerUtils.dotsDeleteActionButtonImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Same position and content arguments as trackSuggestWordModuleItemClick, with position
     * unshifted.
     */
    fun trackSuggestWordModuleItemImpression(position: Int, suggestionContent: String) {
        UBATrackerUtils.suggestWordModuleItemImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            position,
            suggestionContent
        )
    }

    /**
     * Same guest-message guard as the other cold-start methods, then only session id, position and
     * item content.
     */
    fun trackColdStartGuideItemClick(businessType: String, position: Int, itemContent: String) {
        if (isGuideGuestMessage(businessType)) return
        UBATrackerUtils.dotsColdStartGuideItemClickV2(dotsSessionId, position, itemContent)
    }

    /**
     * Sends the new message's element types joined by joinInputTypes, the new id, the edit source
     * and the previous message's id; only the session id is page context.
     */
    override fun trackMessageEditSubmit(
        newMessage: DotsInputMessage,
        previousMessage: DotsInputMessage,
        editSource: DotsEditSource
    ) {
        UBATrackerUtils.dotsEditMessageSendRequestSuccess(
            dotsSessionId,
            joinInputTypes(newMessage),
            newMessage.id,
            editSource.value,
            previousMessage.id
        )
    }

    /**
     * After the answer data from toAnswerTrackData it inserts a fixed 0L, then the bubble type or
     * an empty string, a fixed empty string, contentName's value and the print status.
     */
    override fun trackTextSelectionPanel(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        contentName: DotsTextSelectionPanelContentName,
        printStatus: DotsLongPressPrintStatus
    ) {
        val data = toAnswerTrackData(trackInfo)
        UBATrackerUtils.dotsTextSelectionPanelClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.answerMessageOrder,
            data.answerMessageId,
            0L,
            bubbleType?.value.orEmpty(),
            "",
            contentName.value,
            printStatus.value
        )
    }

    /**
     * A null keyboardIsShow is sent as false; the other nulls get the same defaults as
     * trackVoiceBarLongPress. aioDims closes the list.
     */
    fun trackVoiceIconClick(state: IDotsTrackHelper.DotsInputBarState) {
        UBATrackerUtils.voiceIconClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            state.keyboardIsShow ?: false,
            state.questionMessageType.orEmpty(),
            state.imageNum ?: 0,
            state.noteContentType.orEmpty(),
            (state.noteNum ?: 0L).toInt(),
            aioDims
        )
    }

    /**
     * Same state defaults as trackVoiceIconClick, but without the keyboard flag or aioDims.
     */
    fun trackKeyboardIconClick(state: IDotsTrackHelper.DotsInputBarState) {
        UBATrackerUtils.keyboardIconClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            state.questionMessageType.orEmpty(),
            state.imageNum ?: 0,
            state.noteContentType.orEmpty(),
            (state.noteNum ?: 0L).toInt()
        )
    }

    /**
     * Words are joined with "|", so ["a","b"] gives "a|b" and an empty list gives an empty string.
     * A null sourceType becomes an empty string.
     */
    override fun trackSuggestionListShow(words: List<String>, sourceType: DotsSugWordSourceType?) {
        UBATrackerUtils.suggestWordPanelImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            words.joinToString("|"),
            sourceType?.value.orEmpty(),
            aioDims
        )
    }

    /**
     * Uses the caller's index like the impression variant. Here the answer id and selection
     * position precede the status, and the bubble type comes last.
     */
    fun trackMessageSelectButtonClick(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        index: Int,
        selectStatus: DotsSwitchStatus
    ) {
        val data = toSelectionTrackData(trackInfo, bubbleType, index)
        UBATrackerUtils.dotsMessageSelectButtonClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.answerMessageId,
            data.questionMessageOrder,
            selectStatus.value,
            data.bubbleType
        )
    }

    /**
     * Same state defaults and keyboard flag as trackVoiceIconClick, sent to the input-bar click
     * function with aioDims.
     */
    fun trackInputBarClick(state: IDotsTrackHelper.DotsInputBarState) {
        UBATrackerUtils.inputBarClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            state.keyboardIsShow ?: false,
            state.questionMessageType.orEmpty(),
            state.imageNum ?: 0,
            state.noteContentType.orEmpty(),
            (state.noteNum ?: 0L).toInt(),
            aioDims
        )
    }

    /**
     * Carries only the page ids, matching trackImageDeleteImpression.
     */
    fun trackImageDeleteClick() {
        UBATrackerUtils.imageDeleteClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Same converted input fields as trackStopButtonImpression, sent to the click function.
     */
    fun trackStopButtonClick(trackInfo: InputElementTrackInfo) {
        val data = toInputTrackData(trackInfo)
        UBATrackerUtils.dotsStopButtonClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType
        )
    }

    /**
     * Passes the session id, generation type (empty if null), thinking time and status text, the
     * message id, the 1-based answer order, the duration and the tool fields with isResubmit.
     */
    override fun trackGenerationEnd(
        messageId: String,
        answerMessageOrder: Int,
        contentGenThinkingStatusText: String,
        thinkingTime: Int,
        duration: Int,
        contentGenType: DotsContentGenMode?,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isResubmit: Boolean,
        thinkingEndType: DotsThinkingEndType
    ) {
        UBATrackerUtils.dotsAnswerBubbleSendSuccessV2(
            dotsSessionId,
            contentGenType?.value.orEmpty(),
            thinkingTime,
            contentGenThinkingStatusText,
            messageId,
            toMessageOrder(answerMessageOrder),
            duration,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            isResubmit
        )
    }

    /**
     * noteCount is narrowed to Int as in trackNoteDeleteClick.
     */
    fun trackInputNoteImpression(noteCount: Long, noteContentType: String) {
        UBATrackerUtils.inputNoteImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            noteCount.toInt(),
            noteContentType
        )
    }

    /**
     * The duration comes right after the session id, and the answer order is made 1-based.
     * thinkingType is non-null here, so its value is always sent.
     */
    override fun trackPrintStart(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        printStatus: DotsPrintStatus,
        duration: Int,
        contentGenType: DotsContentGenMode?,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType
    ) {
        UBATrackerUtils.dotsAnswerBubbleRequestResultV2(
            dotsSessionId,
            duration,
            messageId,
            toMessageOrder(answerMessageOrder),
            contentGenType?.value.orEmpty(),
            printStatus.value,
            answerMessageId,
            bubbleType.value,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            thinkingType.value
        )
    }

    /**
     * Position and note content type are placed before questionMessageType and content, the
     * reverse of the parameter order. A null sourceType becomes an empty string.
     */
    override fun trackSuggestionSelectAt(
        content: String,
        sourceType: DotsSugWordSourceType?,
        questionMessageType: String,
        position: Int,
        noteContentType: String
    ) {
        UBATrackerUtils.suggestWordItemClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            position,
            noteContentType,
            questionMessageType,
            content,
            sourceType?.value.orEmpty(),
            aioDims
        )
    }

    /**
     * Carries only the page ids; the click variant adds the message id.
     */
    fun trackChatScrollToBottomImpression() {
        UBATrackerUtils.dotsChatScrollToBottomImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Page ids plus aioDims, unlike trackVoiceBarImpression, which sends no aioDims.
     */
    fun trackInputBarImpression() {
        UBATrackerUtils.inputBarImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            aioDims
        )
    }

    /**
     * Answer id and bubble type precede the 1-based order here, the reverse of
     * trackStatisticsButtonImpression. A null extraInfo becomes an empty string.
     */
    fun trackStatisticsButtonClick(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentName: String,
        extraInfo: String?
    ) {
        UBATrackerUtils.dotsStatisticsButtonClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            trackInfo.messageId,
            trackInfo.answerMessageId,
            bubbleType.value,
            toMessageOrder(trackInfo.answerMessageOrder),
            extraInfo.orEmpty(),
            componentName
        )
    }

    /**
     * Index 0 is passed to toSelectionTrackData, as in trackDeleteSelectButtonClick, with the same
     * argument order.
     */
    fun trackDeleteSelectButtonImpression(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        selectStatus: DotsDeleteSelectStatus
    ) {
        val data = toSelectionTrackData(trackInfo, bubbleType, 0)
        UBATrackerUtils.dotsDeleteSelectButtonImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.answerMessageId,
            data.bubbleType,
            selectStatus.value
        )
    }

    /**
     * contentGenType is non-null here, so its value is sent directly. The answer order is made
     * 1-based before the answer message id.
     */
    override fun trackGenerationStart(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        contentGenType: DotsContentGenMode,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        thinkingType: DotsThinkingType
    ) {
        UBATrackerUtils.dotsAnswerBubbleRequestStartV2(
            dotsSessionId,
            messageId,
            toMessageOrder(answerMessageOrder),
            contentGenType.value,
            answerMessageId,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            thinkingType.value
        )
    }

    /**
     * Same arguments as trackInputImageClick, sent to the impression function.
     */
    fun trackInputImageImpression(imageId: String, imageType: DotsImageSource) {
        UBATrackerUtils.inputImageImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            imageId,
            imageType.value
        )
    }

    /**
     * Impression counterpart of trackLongPressBubbleMenu: the same answer data, unshifted index
     * and enum values, but no content name.
     */
    override fun trackLongPressBubbleAction(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        index: Int,
        contentType: DotsLongPressBubbleSource,
        editionType: DotsLongPressPanelEdition,
        printStatus: DotsLongPressPrintStatus
    ) {
        val data = toAnswerTrackData(trackInfo)
        UBATrackerUtils.dotsAnswerLongPressPanelImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            bubbleType?.value.orEmpty(),
            data.messageId,
            data.answerMessageOrder,
            data.answerMessageId,
            index.toLong(),
            editionType.value,
            contentType.value,
            printStatus.value
        )
    }

    /**
     * messageIds is one pre-joined string passed as given.
     */
    fun trackDeleteActionButtonClick(messageIds: String) {
        UBATrackerUtils.dotsDeleteActionButtonClickV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageIds
        )
    }

    /**
     * Same history ids as the button click, sent to the impression function.
     */
    override fun trackHistoryDeleteButtonImpression(topicId: String, messageOrder: String, historyDate: String) {
        UBATrackerUtils.dotsHistoryDeleteButtonImpression(
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            topicId,
            messageOrder,
            historyDate
        )
    }

    /**
     * Same history ids, without a click area, for the dialog impression.
     */
    override fun trackHistoryDeleteDialogImpression(topicId: String, messageOrder: String, historyDate: String) {
        UBATrackerUtils.dotsHistoryDeleteDialogImpression(
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            topicId,
            messageOrder,
            historyDate
        )
    }

    /**
     * Same arguments as trackBubbleEditCloseImpression, sent to the click function.
     */
    fun trackBubbleEditCloseClick(message: DotsInputMessage, editSource: DotsEditSource) {
        UBATrackerUtils.dotsBubbleEditCloseClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            editSource.value,
            resolveContentType(message),
            message.id
        )
    }

    /**
     * A null statusText becomes an empty string and a null thinkingTime becomes 0. The 1-based
     * order is sent before them.
     */
    override fun trackGenerationRequest(
        messageId: String,
        answerMessageOrder: Int,
        statusText: String?,
        thinkingTime: Int?,
        contentGenType: DotsContentGenMode?,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
        isResubmit: Boolean
    ) {
        UBATrackerUtils.dotsAnswerBubbleRequestSuccessV2(
            dotsSessionId,
            toMessageOrder(answerMessageOrder),
            statusText.orEmpty(),
            thinkingTime ?: 0,
            contentGenType?.value.orEmpty(),
            messageId,
            authenticToolTrackInfo.authenticToolType?.value,
            authenticToolTrackInfo.ifAuthenticToolcall,
            isResubmit
        )
    }

    /**
     * Carries only the page ids.
     */
    fun trackInputFirstCharImpression() {
        UBATrackerUtils.inputFirstCharImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId
        )
    }

    /**
     * Sends the text-selection panel impression: the answer data, the bubble type or an empty
     * string, a fixed 0L, the print status and a fixed empty string. The fixed values sit in
     * different positions than in trackTextSelectionPanel.
     */
    override fun trackLongPressPrintStatus(
        trackInfo: DotsExtraTrackInfo,
        bubbleType: DotsBubbleType?,
        printStatus: DotsLongPressPrintStatus
    ) {
        val data = toAnswerTrackData(trackInfo)
        UBATrackerUtils.dotsTextSelectionPanelImpressionV2(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.answerMessageOrder,
            data.answerMessageId,
            bubbleType?.value.orEmpty(),
            0L,
            printStatus.value,
            ""
        )
    }

    /**
     * Converts the input and resolves shared-card ids from the question type and content. It then
     * adds the result of DotsSessionId.isAppPriSessionId for the session id, the voice trigger
     * type, relatedNoteId and the first-send flag. markInPageUserSend must have stored this
     * message id before the call for that flag to be true.
     */
    override fun trackInputMessageSendSuccess(
        trackInfo: InputElementTrackInfo,
        imageType: String,
        interactionType: String
    ) {
        val data = toInputTrackData(trackInfo)
        // For a PRODUCT message whose content parses as a goods card, only goodsId is non-empty;
        // other message types get three empty ids.
        val ids = resolveShareEntityIds(data.questionMessageType, data.questionMessageContent)
        UBATrackerUtils.dotsInputMessageBubbleTargetSendSuccess(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.questionMessageOrder,
            data.questionMessageType,
            data.questionMessageContent,
            data.questionMessageInputType,
            imageType,
            interactionType,
            DotsSessionId.isAppPriSessionId(dotsSessionId),
            triggerTypeOf(trackInfo.inputType),
            relatedNoteId,
            ids.userId,
            ids.goodsId,
            ids.poiId,
            isInPageUserSend(data.messageId)
        )
    }

    /**
     * Skips guest guide messages, then sends session id, position and item content.
     */
    fun trackColdStartGuideItemImpression(businessType: String, position: Int, itemContent: String) {
        if (isGuideGuestMessage(businessType)) return
        UBATrackerUtils.dotsColdStartGuideItemImpressionV2(dotsSessionId, position, itemContent)
    }

    /**
     * The answer id precedes the answer order here, while the long-press panel calls put the order
     * first.
     */
    override fun trackBubbleMenuAction(trackInfo: DotsExtraTrackInfo, contentName: DotsBubbleMenuAction) {
        val data = toAnswerTrackData(trackInfo)
        UBATrackerUtils.dotsAnswerLongPressPanelDetailImpression(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            data.messageId,
            data.answerMessageId,
            data.answerMessageOrder,
            contentName.ubaName
        )
    }

    /**
     * Click counterpart of trackMessageInputType: page ids, message type and input type value,
     * with no message id.
     */
    override fun trackMessageInputTypeChange(messageType: String, questionMessageInputType: DotsMessageInputType) {
        UBATrackerUtils.dotsRetryButtonClick(
            pageStatus.value,
            searchId.orEmpty(),
            searchResultSource,
            dotsSessionId,
            messageType,
            questionMessageInputType.value
        )
    }

    /**
     * Declared without override, so it is not an IDotsTrackHelper member; `by` delegation does not
     * reach it, and it is forwarded to trackHelper by hand.
     */
    fun trackChannelTabImpression(channelTabName: String) {
        trackHelper.trackChannelTabImpression(channelTabName)
    }

    /**
     * Hand-forwarded like trackChannelTabImpression, with the tab name unchanged.
     */
    fun trackChannelTabClick(channelTabName: String) {
        trackHelper.trackChannelTabClick(channelTabName)
    }

    /**
     * Forwards unchanged; the 0-based answerMessageOrder and index go to trackHelper without the
     * shift used by toMessageOrder.
     */
    override fun trackBubbleExposure(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleExposure(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    /**
     * Explicit override that behaves as the delegated member would, forwarding the enum unchanged.
     */
    override fun trackInteractionButtonClick(componentName: DotsInteractionButtonName) {
        trackHelper.trackInteractionButtonClick(componentName)
    }

    /**
     * Hand-forwarded; it is not part of the delegated interface.
     */
    fun trackPanelHide() {
        trackHelper.trackPanelHide()
    }

    /**
     * Forwards the raw order, index and component ids unchanged; componentId is included here but
     * not in trackBubbleExposure.
     */
    override fun trackBubbleSendFailure(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentId: String,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleSendFailure(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentId,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    /**
     * Forwards the whole MessageTrackInfo, so any order conversion happens inside trackHelper.
     */
    override fun trackMessageSlide(
        trackInfo: MessageTrackInfo,
        componentId: String,
        slideType: DotsSlideType
    ) {
        trackHelper.trackMessageSlide(trackInfo, componentId, slideType)
    }

    /**
     * Same eleven-value shape as trackBubbleExposure, forwarded unchanged.
     */
    override fun trackBubbleLongPress(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleLongPress(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    /**
     * index is forwarded unshifted, unlike the index handling in toInputTrackData.
     */
    fun trackComponentItemClick(trackInfo: MessageTrackInfo, componentId: String, index: Int) {
        trackHelper.trackComponentItemClick(trackInfo, componentId, index)
    }

    override fun trackMessageReply(trackInfo: MessageTrackInfo, bubbleType: DotsBubbleType, componentId: String) {
        trackHelper.trackMessageReply(trackInfo, bubbleType, componentId)
    }

    /**
     * Same argument list as trackBubbleSendFailure, forwarded to the report method.
     */
    override fun trackBubbleReport(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentId: String,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleReport(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentId,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    fun trackMessageHighlightOpen(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageHighlightOpen(trackInfo, componentId)
    }

    fun trackSourceShow(sourceStr: String) {
        trackHelper.trackSourceShow(sourceStr)
    }

    fun trackMessageCardClick(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageCardClick(trackInfo, componentId)
    }

    fun trackChannelContentImpression(channelTabName: String, contentId: String) {
        trackHelper.trackChannelContentImpression(channelTabName, contentId)
    }

    fun trackMessageOpen(actionSource: String) {
        trackHelper.trackMessageOpen(actionSource)
    }

    fun trackActionButtonClick(actionSource: String, buttonName: String) {
        trackHelper.trackActionButtonClick(actionSource, buttonName)
    }

    /**
     * A null extraInfo is forwarded as null here, whereas the statistics methods turn it into an
     * empty string.
     */
    fun trackBubbleComponentImpression(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentName: String,
        extraInfo: String?
    ) {
        trackHelper.trackBubbleComponentImpression(trackInfo, bubbleType, componentName, extraInfo)
    }

    /**
     * duration is a Long here, unlike the Int durations in the UBATrackerUtils answer calls, and
     * is forwarded unchanged with the raw order.
     */
    fun trackMessagePrintStatus(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        duration: Long,
        index: Int
    ) {
        trackHelper.trackMessagePrintStatus(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            duration,
            index
        )
    }

    override fun trackMessageExposeAgain(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageExposeAgain(trackInfo, componentId)
    }

    override fun trackPageRefresh() {
        trackHelper.trackPageRefresh()
    }

    /**
     * True only for a non-empty id equal to the stored first id. Before markInPageUserSend stores
     * one, every id gives false, because the stored value is empty.
     */
    fun isInPageUserSend(messageId: String): Boolean {
        return messageId.isNotEmpty() && messageId == firstInPageMessageId
    }

    /**
     * Exact comparison with the DD_GUIDE_GUEST_MSG value; the cold-start guide methods use it as
     * an early return.
     */
    fun isGuideGuestMessage(businessType: String): Boolean {
        return businessType == BUSINESS_TYPE.DD_GUIDE_GUEST_MSG.value
    }

    override fun trackMessageAreaClick(trackInfo: MessageTrackInfo, componentId: String, clickArea: DotsClickArea) {
        trackHelper.trackMessageAreaClick(trackInfo, componentId, clickArea)
    }

    fun trackSearchClick(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackSearchClick(trackInfo, componentId)
    }

    fun trackMessageShare(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageShare(trackInfo, componentId)
    }

    /**
     * siteName, siteUrl and a possibly null extraInfo are forwarded without defaults.
     */
    override fun trackExternalSourceImpression(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentName: String,
        siteName: String,
        siteUrl: String,
        extraInfo: String?
    ) {
        trackHelper.trackExternalSourceImpression(trackInfo, bubbleType, componentName, siteName, siteUrl, extraInfo)
    }

    // Message orders are reported 1-based.
    fun toMessageOrder(order: Int): Long {
        // The Int is widened before adding, so 0 gives 1, -1 gives 0 and Int.MAX_VALUE gives
        // 2147483648 without overflowing.
        return order + 1L
    }

    fun trackMessageFocus(messageId: String) {
        trackHelper.trackMessageFocus(messageId)
    }

    override fun trackBubbleOpen(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleOpen(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    override fun trackEventNotify(actionSource: String) {
        trackHelper.trackEventNotify(actionSource)
    }

    // The trigger type is only reported for voice input.
    fun triggerTypeOf(type: DotsMessageInputType?): String {
        // A null type is not equal to VOICE_INPUT, so it also gets an empty string.
        if (type == DotsMessageInputType.VOICE_INPUT) {
            return triggerType
        }
        return ""
    }

    override fun trackSessionStart() {
        trackHelper.trackSessionStart()
    }

    /**
     * All seven values, including a nullable extraInfo and the selection flag, are forwarded
     * unchanged.
     */
    fun trackImageCardImpression(
        trackInfo: MessageTrackInfo,
        componentId: String,
        index: Int,
        imageId: String,
        extraInfo: String?,
        isSelected: Boolean,
        componentName: String
    ) {
        trackHelper.trackImageCardImpression(trackInfo, componentId, index, imageId, extraInfo, isSelected, componentName)
    }

    fun trackShare(shareId: String) {
        trackHelper.trackShare(shareId)
    }

    /**
     * Overwrites the stored value. It is read only when a voice-input event passes through
     * triggerTypeOf, so it must be set before trackInputElementToggle or
     * trackInputMessageSendSuccess runs for that message.
     */
    fun setTriggerType(triggerType: String) {
        this.triggerType = triggerType
    }

    fun trackSessionEnd() {
        trackHelper.trackSessionEnd()
    }

    fun trackImageCardClick(
        trackInfo: MessageTrackInfo,
        componentId: String,
        index: Int,
        imageId: String,
        extraInfo: String?,
        isSelected: Boolean,
        componentName: String
    ) {
        trackHelper.trackImageCardClick(trackInfo, componentId, index, imageId, extraInfo, isSelected, componentName)
    }

    /**
     * Forwards the raw 0-based order and index to trackHelper.
     */
    override fun trackBubbleImpression(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int
    ) {
        trackHelper.trackBubbleImpression(messageId, answerMessageId, answerMessageOrder, bubbleType, index)
    }

    override fun trackDurationStart(duration: Long) {
        trackHelper.trackDurationStart(duration)
    }

    override fun trackMessageHighlight(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageHighlight(trackInfo, componentId)
    }

    /**
     * Both filter arguments are forwarded as given, after the slide type.
     */
    override fun trackTableSlide(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentId: String,
        tableSlideType: DotsTableSlideType,
        filterOptions: String,
        filterOptionsStr: String
    ) {
        trackHelper.trackTableSlide(trackInfo, bubbleType, componentId, tableSlideType, filterOptions, filterOptionsStr)
    }

    override fun trackMessageHide(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageHide(trackInfo, componentId)
    }

    fun trackMessageIndex(index: Int) {
        trackHelper.trackMessageIndex(index)
    }

    fun trackChannelContentClick(channelTabName: String, contentId: String) {
        trackHelper.trackChannelContentClick(channelTabName, contentId)
    }

    /**
     * Same eleven-value shape as trackBubbleExposure, forwarded to the delete method.
     */
    override fun trackBubbleDelete(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleDelete(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    override fun trackPanelShow() {
        trackHelper.trackPanelShow()
    }

    fun trackColdStartGuideImpression(businessType: String) {
        // Not reported by this helper.
    }

    override fun trackMessageExpose(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackMessageExpose(trackInfo, componentId)
    }

    override fun trackBubbleLinkExposure(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleLinkExposure(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    override fun trackKeyboardShow() {
        trackHelper.trackKeyboardShow()
    }

    /**
     * The state is forwarded whole, so its null fields reach trackHelper without the defaults the
     * voice and keyboard methods apply.
     */
    override fun trackInputBarStateChange(messageId: String, state: IDotsTrackHelper.DotsInputBarState) {
        trackHelper.trackInputBarStateChange(messageId, state)
    }

    override fun trackExternalSourceClick(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentName: String,
        siteName: String,
        siteUrl: String,
        extraInfo: String?
    ) {
        trackHelper.trackExternalSourceClick(trackInfo, bubbleType, componentName, siteName, siteUrl, extraInfo)
    }

    override fun trackTimestamp(sourceStr: String, duration: Long) {
        trackHelper.trackTimestamp(sourceStr, duration)
    }

    override fun trackBubbleTypeChange(bubbleType: DotsBubbleType) {
        trackHelper.trackBubbleTypeChange(bubbleType)
    }

    override fun trackBubbleShare(
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Int,
        bubbleType: DotsBubbleType,
        index: Int,
        componentName: String,
        imageSource: String,
        imageId: String,
        noteId: String,
        goodsId: String
    ) {
        trackHelper.trackBubbleShare(
            messageId,
            answerMessageId,
            answerMessageOrder,
            bubbleType,
            index,
            componentName,
            imageSource,
            imageId,
            noteId,
            goodsId
        )
    }

    /**
     * Overridden to call UBATrackerUtils with only the session id instead of reaching trackHelper.
     */
    override fun trackPullRefreshRequestSuccess() {
        UBATrackerUtils.dotsPullRefreshRequestSuccessV2(dotsSessionId)
    }

    fun trackComponentItemImpression(trackInfo: MessageTrackInfo, componentId: String, index: Int) {
        trackHelper.trackComponentItemImpression(trackInfo, componentId, index)
    }

    fun trackSearchWord(trackInfo: MessageTrackInfo, componentId: String) {
        trackHelper.trackSearchWord(trackInfo, componentId)
    }

    /**
     * Forwards a possibly null trackInfo, so callers get the builder trackHelper produces.
     */
    override fun commonTrackBuilder(trackInfo: DotsExtraTrackInfo?): TrackerBuilder {
        return trackHelper.commonTrackBuilder(trackInfo)
    }

    /**
     * contentType and clickTarget are forwarded as plain strings with the nullable extraInfo.
     */
    override fun trackInlineSourceClick(
        trackInfo: MessageTrackInfo,
        bubbleType: DotsBubbleType,
        componentName: String,
        contentType: String,
        clickTarget: String,
        extraInfo: String?
    ) {
        trackHelper.trackInlineSourceClick(trackInfo, bubbleType, componentName, contentType, clickTarget, extraInfo)
    }

    override fun trackKeyboardHide() {
        trackHelper.trackKeyboardHide()
    }

    fun trackButtonClick(buttonName: String) {
        trackHelper.trackButtonClick(buttonName)
    }

    fun trackInputFocus() {
        trackHelper.trackInputFocus()
    }

    override fun trackInteractionButtonShow(componentName: DotsInteractionButtonName) {
        trackHelper.trackInteractionButtonShow(componentName)
    }

    fun trackInputPanelShow() {
        trackHelper.trackInputPanelShow()
    }

    /** User, goods and POI ids of a shared card; empty strings when not resolved. */
    data class ShareEntityIds(
        val userId: String = "",
        val goodsId: String = "",
        val poiId: String = ""
    )

    /**
     * TAG labels the debug log in markInPageUserSend and the warning in resolveShareEntityIds.
     */
    companion object {
        private const val TAG = "DotsUbaTrackHelper"
    }
}

package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Tracker helpers for the dots chat page: each one checks the patch proxy,
// fills a TrackerEventDetail builder and sends it through TrackerBiz.
object UBATrackerUtils {

    /**
     * This is used only as the XHSLog tag and never appears in an event.
     */
    private const val TAG = "dian-tracker"
    /**
     * Every event in this object uses this value as its page name, so changing it moves all of
     * them at once.
     */
    private const val TRACKER_BUSINESS_NAME = "dots_new_chat_page"

    /**
     * 点点新对话页-回答气泡发送成功(116449)
     */
    fun dotsAnswerBubbleSendSuccessV2(
        dotsSessionId: String,
        contentGenType: String,
        statusOrder: Int,
        contentGenThinkingStatusText: String,
        messageId: String,
        answerMessageOrder: Long,
        durationMs: Int,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        isThinking: Boolean
    ) {
        // PatchProxy.proxyVoid receives every parameter boxed into one array in declaration order,
        // plus this object, its class and a number that differs for each method here. When it
        // returns true the call counts as handled, so nothing below runs: no event is sent and no
        // log is written. Keep the array in step with the signature whenever a parameter is added,
        // removed or reordered.
        if (PatchProxy.proxyVoid(
                arrayOf(dotsSessionId, contentGenType, statusOrder, contentGenThinkingStatusText, messageId, answerMessageOrder, durationMs, authenticToolType, ifAuthenticToolcall, isThinking),
                this, UBATrackerUtils::class.java, 11093
            )) {
            return
        }
        // statusOrder goes out as its decimal string under content_gen_thinking_status_text_order,
        // so 3 is sent as "3", while answer_message_order stays numeric. durationMs is an Int
        // widened to Long, so every Int value fits without overflow. authenticToolType is the only
        // nullable parameter and is passed to withAdaptiveThinkingData unchanged, together with
        // ifAuthenticToolcall and isThinking.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(116449)
                .withPageName(TRACKER_BUSINESS_NAME)
                .withAction(TrackLite.Action.TARGET_SEND_SUCCESS)
                .withTag("")
                .withDataString("dots_session_id", dotsSessionId)
                .withDataString("content_gen_type", contentGenType)
                .withDataString("content_gen_thinking_status_text_order", statusOrder.toString())
                .withDataString("content_gen_thinking_status_text", contentGenThinkingStatusText)
                .withDataString("message_id", messageId)
                .withDataLong("answer_message_order", answerMessageOrder)
                .withDataLong("duration_ms", durationMs.toLong())
                .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking)
        )
        // Runs only after track has been called, and only when the proxy did not take the call.
        // The line repeats every field sent, so it can be matched against the event.
        XHSLog.infoAppLog(TAG, "点点新对话页-回答气泡发送成功上报(116449): dotsSessionId:$dotsSessionId contentGenType:$contentGenType statusOrder:$statusOrder statusText:$contentGenThinkingStatusText messageId:$messageId answerMessageOrder:$answerMessageOrder durationMs:$durationMs authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall isThinking:$isThinking")
    }

    /**
     * 点点新对话页-回答气泡请求成功(116450)
     */
    fun dotsAnswerBubbleRequestSuccessV2(
        dotsSessionId: String,
        answerMessageOrder: Long,
        contentGenThinkingStatusText: String,
        statusOrder: Int,
        contentGenType: String,
        messageId: String,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        isThinking: Boolean
    ) {
        // The array follows this method's own parameter order, which differs from 116449's; it
        // must mirror this signature, not the other method's.
        if (PatchProxy.proxyVoid(
                arrayOf(dotsSessionId, answerMessageOrder, contentGenThinkingStatusText, statusOrder, contentGenType, messageId, authenticToolType, ifAuthenticToolcall, isThinking),
                this, UBATrackerUtils::class.java, 11096
            )) {
            return
        }
        // This is the request-success partner of 116449 and carries the same keys except
        // duration_ms. The status order again goes out as a string and the adaptive thinking
        // fields are added the same way.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(116450)
                .withPageName(TRACKER_BUSINESS_NAME)
                .withAction(TrackLite.Action.TARGET_REQUEST_SUCCESS)
                .withTag("")
                .withDataString("dots_session_id", dotsSessionId)
                .withDataLong("answer_message_order", answerMessageOrder)
                .withDataString("content_gen_thinking_status_text", contentGenThinkingStatusText)
                .withDataString("content_gen_thinking_status_text_order", statusOrder.toString())
                .withDataString("content_gen_type", contentGenType)
                .withDataString("message_id", messageId)
                .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, isThinking)
        )
        XHSLog.infoAppLog(TAG, "点点新对话页-回答气泡请求成功上报(116450): dotsSessionId:$dotsSessionId answerMessageOrder:$answerMessageOrder statusText:$contentGenThinkingStatusText statusOrder:$statusOrder contentGenType:$contentGenType messageId:$messageId authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall isThinking:$isThinking")
    }

    /**
     * 页面曝光(112058)
     */
    fun dotsChatPageView(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // This is the fixed four-argument proxy form; the arguments are in the same order as the
        // parameters.
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this, UBATrackerUtils::class.java, 11756
            )) return
        // These four common fields are page_status, source_content, search_result_source and
        // dots_session_id. They open every page-level event in this object and are always sent as
        // strings.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(112058)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.PAGE_VIEW)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(builder)
        // Only the event id is logged here, not the field values.
        XHSLog.infoAppLog(TAG, "新对话页页面曝光(112058)")
    }

    /**
     * 页面退出(112059)
     */
    fun dotsChatPageEnd(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        durationMs: Long
    ) {
        // In the five-argument proxy form, durationMs comes last as a boxed Long.
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, durationMs,
                this, UBATrackerUtils::class.java, 11757
            )
        ) return
        // duration_ms is sent as the Long it arrives as, with no conversion. 114959 uses the same
        // key but sends an Int through withDataInt.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(112059)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.PAGE_END)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataLong("duration_ms", durationMs)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "新对话页页面结束(112059): duration:${durationMs} ms")
    }

    /**
     * 一键置底按钮曝光(113190)
     */
    fun dotsChatScrollToBottomImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this, UBATrackerUtils::class.java, 11762
            )
        ) return
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113190)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.IMPRESSION)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "一键置底按钮曝光(113190)")
    }

    /**
     * 一键置底按钮点击(113191)
     */
    fun dotsChatScrollToBottomClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String
    ) {
        // messageId is the fifth proxy argument, matching its place in the signature.
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId,
                this, UBATrackerUtils::class.java, 11765
            )
        ) return
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113191)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.CLICK)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("message_id", messageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "一键置底按钮点击(113191): messageId:$messageId")
    }

    /**
     * 回答长按面板曝光(113242)
     */
    fun dotsAnswerLongPressPanelImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        bubbleType: String,
        messageId: String,
        answerMessageOrder: Long,
        answerMessageId: String,
        questionMessageOrder: Long,
        editionType: String,
        contentType: String,
        printStatus: String
    ) {
        // The array is typed Any? so the two Long orders are boxed alongside the strings. There
        // are twelve entries, one per parameter.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    bubbleType, messageId, answerMessageOrder, answerMessageId,
                    questionMessageOrder, editionType, contentType, printStatus
                ),
                this, UBATrackerUtils::class.java, 11852
            )
        ) return
        // Both message_id and answer_message_id are sent, along with numeric answer and question
        // orders, because the panel refers to an answer that follows a question.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113242)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.IMPRESSION)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("bubble_type", bubbleType)
            .withDataString("message_id", messageId)
            .withDataLong("answer_message_order", answerMessageOrder)
            .withDataString("answer_message_id", answerMessageId)
            .withDataLong("question_message_order", questionMessageOrder)
            .withDataString("edition_type", editionType)
            .withDataString("content_type", contentType)
            .withDataString("print_status", printStatus)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "回答长按面板曝光(113242): answerMessageId:$answerMessageId")
    }

    /**
     * 回答长按面板点击(113243)
     */
    fun dotsAnswerLongPressPanelClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        bubbleType: String,
        messageId: String,
        answerMessageOrder: Long,
        answerMessageId: String,
        questionMessageOrder: Long,
        editionType: String,
        contentType: String,
        printStatus: String,
        contentName: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    bubbleType, messageId, answerMessageOrder, answerMessageId,
                    questionMessageOrder, editionType, contentType, printStatus, contentName
                ),
                this, UBATrackerUtils::class.java, 11868
            )
        ) return
        // These fields are the 113242 fields plus content_name. When one of the two long-press
        // events changes, keep the other in step.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113243)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.CLICK)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("bubble_type", bubbleType)
            .withDataString("message_id", messageId)
            .withDataLong("answer_message_order", answerMessageOrder)
            .withDataString("answer_message_id", answerMessageId)
            .withDataLong("question_message_order", questionMessageOrder)
            .withDataString("edition_type", editionType)
            .withDataString("content_type", contentType)
            .withDataString("print_status", printStatus)
            .withDataString("content_name", contentName)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "回答长按面板点击(113243): answerMessageId:$answerMessageId contentName:$contentName")
    }

    /**
     * 回答长按面板明细曝光(119357)
     */
    fun dotsAnswerLongPressPanelDetailImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        contentName: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    messageId, answerMessageId, answerMessageOrder, contentName
                ),
                this, UBATrackerUtils::class.java, 11871
            )
        ) return
        // 119357 sends a subset of the 113243 fields: it drops bubble_type, question order,
        // edition, content type and print status but keeps content_name.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(119357)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.IMPRESSION)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("message_id", messageId)
            .withDataString("answer_message_id", answerMessageId)
            .withDataLong("answer_message_order", answerMessageOrder)
            .withDataString("content_name", contentName)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "回答长按面板明细曝光(119357): answerMessageId:$answerMessageId contentName:$contentName")
    }

    /**
     * 修改态曝光(113236)
     */
    fun dotsBubbleEditImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        operationObjectType: String,
        previousMessageId: String
    ) {
        // The array holds eight entries, one per parameter in declaration order.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    editSource, messageType, operationObjectType, previousMessageId
                ),
                this, UBATrackerUtils::class.java, 11811
            )
        ) return
        // operation_object_type appears only here and in the matching end event 114959, not in the
        // close-button events.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113236)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.IMPRESSION)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("edit_source", editSource)
            .withDataString("message_type", messageType)
            .withDataString("operation_object_type", operationObjectType)
            .withDataString("previous_message_id", previousMessageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态曝光(113236): previousMessageId:$previousMessageId")
    }

    /**
     * 修改态关闭按钮曝光(113234)
     */
    fun dotsBubbleEditCloseImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        previousMessageId: String
    ) {
        // The close-button events take seven parameters and have no operationObjectType.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, editSource, messageType, previousMessageId),
                this, UBATrackerUtils::class.java, 11808
            )
        ) return
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113234)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.IMPRESSION)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("edit_source", editSource)
            .withDataString("message_type", messageType)
            .withDataString("previous_message_id", previousMessageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态关闭按钮曝光(113234): previousMessageId:$previousMessageId")
    }

    /**
     * 修改态关闭按钮点击(113235)
     */
    fun dotsBubbleEditCloseClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        previousMessageId: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, editSource, messageType, previousMessageId),
                this, UBATrackerUtils::class.java, 11810
            )
        ) return
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(113235)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.CLICK)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("edit_source", editSource)
            .withDataString("message_type", messageType)
            .withDataString("previous_message_id", previousMessageId)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态关闭按钮点击(113235): previousMessageId:$previousMessageId")
    }

    /**
     * 修改态曝光结束(114959)
     */
    fun dotsBubbleEditImpressionEnd(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        editSource: String,
        messageType: String,
        operationObjectType: String,
        previousMessageId: String,
        durationMs: Int
    ) {
        // durationMs is boxed as an Int and is the last of nine entries.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    editSource, messageType, operationObjectType, previousMessageId, durationMs
                ),
                this, UBATrackerUtils::class.java, 11813
            )
        ) return
        // This is the only event here that sends duration_ms through withDataInt; the others send
        // a Long.
        val builder = TrackerEventDetail.Builder.create()
            .withEventId(114959)
            .withPageName(TRACKER_BUSINESS_NAME)
            .withAction(TrackLite.Action.IMPRESSION_END)
            .withTag("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("edit_source", editSource)
            .withDataString("message_type", messageType)
            .withDataString("operation_object_type", operationObjectType)
            .withDataString("previous_message_id", previousMessageId)
            .withDataInt("duration_ms", durationMs)
        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog(TAG, "修改态曝光结束(113236): previousMessageId:$previousMessageId durationMs:$durationMs")
    }

    /**
     * 新对话页-冷启动引导消息流曝光(113331)
     */
    fun dotsColdStartGuideMessageImpressionV2(
        dotsSessionId: String,
        contentName: String,
        answerMessageId: String
    ) {
        // The three cold-start methods send the event without writing an app log, so only the
        // tracker records them.
        if (PatchProxy.proxyVoid3Para(
                dotsSessionId, contentName, answerMessageId,
                this, UBATrackerUtils::class.java, 11172
            )) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(113331)
                .withPageName(TRACKER_BUSINESS_NAME)
                .withAction(TrackLite.Action.IMPRESSION)
                .withTag("")
                .withDataString("dots_session_id", dotsSessionId)
                .withDataString("content_name", contentName)
                .withDataString("answer_message_id", answerMessageId)
        )
    }

    /**
     * 新对话页-冷启动引导消息流点击(113328)
     */
    fun dotsColdStartGuideItemClickV2(
        dotsSessionId: String,
        objectIndexInTab: Int,
        contentName: String
    ) {
        if (PatchProxy.proxyVoid3Para(
                dotsSessionId, objectIndexInTab, contentName,
                this, UBATrackerUtils::class.java, 11171
            )) return
        // objectIndexInTab is widened from Int to Long, so every index fits; for example, 2 is
        // sent as 2L.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(113328)
                .withPageName(TRACKER_BUSINESS_NAME)
                .withAction(TrackLite.Action.CLICK)
                .withTag("")
                .withDataString("dots_session_id", dotsSessionId)
                .withDataLong("object_index_in_tab", objectIndexInTab.toLong())
                .withDataString("content_name", contentName)
        )
    }

    /**
     * 新对话页-冷启动引导消息流曝光(113327)
     */
    fun dotsColdStartGuideItemImpressionV2(
        dotsSessionId: String,
        objectIndexInTab: Int,
        contentName: String
    ) {
        // The parameter list and proxy order are the same as 113328's, which uses a different
        // proxy number.
        if (PatchProxy.proxyVoid3Para(
                dotsSessionId, objectIndexInTab, contentName,
                this, UBATrackerUtils::class.java, 11170
            )) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .withEventId(113327)
                .withPageName(TRACKER_BUSINESS_NAME)
                .withAction(TrackLite.Action.IMPRESSION)
                .withTag("")
                .withDataString("dots_session_id", dotsSessionId)
                .withDataString("content_name", contentName)
                .withDataLong("object_index_in_tab", objectIndexInTab.toLong())
        )
    }
}

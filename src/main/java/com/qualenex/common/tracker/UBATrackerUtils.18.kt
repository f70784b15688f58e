package com.qualenex.common.tracker

import android.util.Log
import com.qualenex.common.apmtracker.BaseAPMTracker
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Stateless object. Every method follows the same sequence: the PatchProxy check, one tracker
 * event built from fixed values plus the arguments, then a log line under the "dian-tracker" tag.
 * The number in parentheses in each log message repeats the value passed to o, so the two should
 * change together.
 */
object UBATrackerUtils {

    /**
     * 图片加载状态监控
     * @param content 内容
     * @param status 加载状态
     * @param errorMsg 错误信息
     * @param uploadDuration 加载耗时(毫秒)
     */
    fun imageLoadStatus(content: String, status: String, errorMsg: String, uploadDuration: Long) {
        // If PatchProxy.proxyVoid4Para returns true, the method returns before any tracker event,
        // APM record or log line is produced. The arguments are passed in parameter order,
        // together with this object's class and a per-method number (10728 here). Every other
        // method in this object passes a different number.
        if (PatchProxy.proxyVoid4Para(content, status, errorMsg, uploadDuration, this, UBATrackerUtils::class.java, 10728)) return

        // The page value here is "chat_page", not the "dots_new_chat_page" used by most input bar
        // methods. upload_duration goes through k as the Long it arrives as, while the other three
        // fields go through l as strings.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(85186)
                .f("chat_page")
                .e("")
                .l("content", content)
                .l("status", status)
                .l("error_msg", errorMsg)
                .k("upload_duration", uploadDuration)
        )
        // The same load is also recorded as a north-star APM event. status is passed on its own as
        // the second argument as well as inside the map. uploadDuration appears both in the map
        // and as the last argument. The map keys are camelCase ("errorMsg", "uploadDuration")
        // while the tracker keys above are snake_case, so renaming a field means editing both
        // places.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_image_load_success_rate",
            status,
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "content" to content,
                "status" to status,
                "errorMsg" to errorMsg,
                "uploadDuration" to uploadDuration,
            ),
            uploadDuration,
        )
        // This method logs with android.util.Log.i, while the others write through XHSLog.r. The
        // duration is printed followed by "ms".
        Log.i(
            "dian-tracker",
            "图片加载(85186): content:$content status:$status errorMsg:$errorMsg duration:$uploadDuration ms"
        )
    }

    /**
     * 输入框 - 点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param keyboardIsShow 键盘是否显示
     * @param questionMessageType 问题消息类型
     * @param imageNum 图片数量
     * @param noteContentType 笔记内容类型
     * @param noteNum 笔记数量
     * @param aioDims AIO维度数据
     */
    fun inputBarClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteContentType: String,
        noteNum: Int,
        aioDims: DotsAioTrackDims,
    ) {
        // With ten arguments the array form of PatchProxy.proxyVoid is used. The Boolean and Int
        // values are boxed into the array, which keeps parameter order.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId, keyboardIsShow,
                    questionMessageType, imageNum, noteContentType, noteNum, aioDims
                ),
                this,
                UBATrackerUtils::class.java,
                11974
            )
        ) return

        val biz = TrackerBiz.r()
        // keyboard_is_show is the only field passed through g, as the raw Boolean. imageNum goes
        // in through l as its decimal text (3 becomes "3"), whereas noteNum is widened to Long and
        // passed through k. Each key keeps its own form, so moving a field from one call to
        // another changes what is sent.
        val builder = TrackerEventDetail.Builder.b().o(113193).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
            .g("keyboard_is_show", keyboardIsShow)
            .l("question_message_type", questionMessageType)
            .l("image_num", imageNum.toString())
            .l("note_content_type", noteContentType)
            .k("note_num", noteNum.toLong())
        // aioDims is applied to the builder after all fixed fields and before the result is handed
        // to n. The log line below does not include it.
        biz.n(builder.withAioDims(aioDims))
        XHSLog.r(
            "dian-tracker",
            "输入框点击(113193): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteContentType:$noteContentType noteNum:$noteNum"
        )
    }

    /**
     * 输入框 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param aioDims AIO维度数据
     */
    fun inputBarImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        aioDims: DotsAioTrackDims,
    ) {
        // aioDims counts as the fifth argument, so this method fits proxyVoid5Para rather than the
        // array form.
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, aioDims,
                this,
                UBATrackerUtils::class.java,
                11970
            )
        ) return

        val biz = TrackerBiz.r()
        val builder = TrackerEventDetail.Builder.b().o(113192).f("dots_new_chat_page").d(TrackLite.Action.IMPRESSION).e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        biz.n(builder.withAioDims(aioDims))
        XHSLog.r(
            "dian-tracker",
            "输入框曝光(113192): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框 - 缩放按钮 - 点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param buttonName 按钮名称
     */
    fun inputBarZoomClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        buttonName: String,
    ) {
        if (PatchProxy.proxyVoid5Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId, buttonName,
                this,
                UBATrackerUtils::class.java,
                11977
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113195)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("button_name", buttonName)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框缩放按钮点击(113195): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId buttonName:$buttonName"
        )
    }

    /**
     * 输入框 - 缩放按钮 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputBarZoomImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11984
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113196)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框缩放按钮曝光(113196): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框sug - 点击事件
     * @param chatId 聊天ID
     * @param recommendSearchWords 推荐搜索词
     * @param skillId 技能ID
     * @param sessionType 会话类型
     * @param messageId 消息ID
     * @param skillSessionId 技能会话ID
     */
    fun inputBoxSugClick(
        chatId: String,
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skillSessionId: String,
    ) {
        // Six arguments go beyond the fixed-arity variants used in this object (two to five), so
        // they go through the array form in parameter order.
        if (PatchProxy.proxyVoid(
                arrayOf(chatId, recommendSearchWords, skillId, sessionType, messageId, skillSessionId),
                this,
                UBATrackerUtils::class.java,
                11491
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102291)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("recommend_search_words", recommendSearchWords)
                .l("skill_id", skillId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("skill_session_id", skillSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框sug(102291): chatId:$chatId recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType messageId:$messageId skillSessionId:$skillSessionId"
        )
    }

    /**
     * 输入框sug - 曝光事件
     * @param recommendSearchWords 推荐搜索词
     * @param skillId 技能ID
     * @param sessionType 会话类型
     * @param chatId 聊天ID
     * @param messageId 消息ID
     * @param skillSessionId 技能会话ID
     */
    fun inputBoxSugImpression(
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        chatId: String,
        messageId: String,
        skillSessionId: String,
    ) {
        // The parameter order here differs from inputBoxSugClick, with recommendSearchWords first.
        // The array and the event fields follow this method's own order, so a positional call
        // copied from the click method would put values under the wrong keys.
        if (PatchProxy.proxyVoid(
                arrayOf(recommendSearchWords, skillId, sessionType, chatId, messageId, skillSessionId),
                this,
                UBATrackerUtils::class.java,
                11494
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102292)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("recommend_search_words", recommendSearchWords)
                .l("skill_id", skillId)
                .l("session_type", sessionType)
                .l("chat_id", chatId)
                .l("message_id", messageId)
                .l("skill_session_id", skillSessionId)
        )
        // Both sug log lines use the label "输入框sug". Only the number in parentheses (102291 for
        // the click, 102292 for the impression) tells them apart.
        XHSLog.r(
            "dian-tracker",
            "输入框sug(102292): recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType chatId:$chatId messageId:$messageId skillSessionId:$skillSessionId"
        )
    }

    /**
     * 输入框 - 清空按钮 - 点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputClearBtnClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11985
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113197)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框清空按钮点击(113197): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框 - 清空按钮 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputClearBtnImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11993
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113198)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框清空按钮曝光(113198): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框内经验包sug - 点击事件
     * @param skillId 技能ID
     * @param skillName 技能名称
     * @param recommendSearchWords 推荐搜索词
     */
    fun inputExpSugClick(
        skillId: String,
        skillName: String,
        recommendSearchWords: String,
    ) {
        if (PatchProxy.proxyVoid3Para(
                skillId, skillName, recommendSearchWords,
                this,
                UBATrackerUtils::class.java,
                11743
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(106319)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("skill_id", skillId)
                .l("skill_name", skillName)
                .l("recommend_search_words", recommendSearchWords)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框内经验包sug点击(106319): skill_id:$skillId skill_name:$skillName recommend_search_words:$recommendSearchWords"
        )
    }

    /**
     * 输入框 - 首字 - 曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     */
    fun inputFirstCharImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
    ) {
        if (PatchProxy.proxyVoid4Para(
                pageStatus, sourceContent, searchResultSource, dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11975
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113194)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框首字出现(113194): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId"
        )
    }

    /**
     * 输入框图片点击
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param imageId 图片ID
     * @param imageType 图片类型
     */
    fun inputImageClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        imageId: String,
        imageType: String,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    imageId, imageType
                ),
                this,
                UBATrackerUtils::class.java,
                11962
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113217)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("image_id", imageId)
                .l("image_type", imageType)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框图片点击(113217): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId imageId:$imageId imageType:$imageType"
        )
    }

    /**
     * 输入框图片曝光
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param imageId 图片ID
     * @param imageType 图片类型
     */
    fun inputImageImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        imageId: String,
        imageType: String,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    imageId, imageType
                ),
                this,
                UBATrackerUtils::class.java,
                11957
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113216)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("image_id", imageId)
                .l("image_type", imageType)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框图片曝光(113216): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId imageId:$imageId imageType:$imageType"
        )
    }

    /**
     * 输入框笔记曝光
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param noteNum 笔记数量
     * @param noteContentType 笔记内容类型
     */
    fun inputNoteImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        noteNum: Int,
        noteContentType: String,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    noteNum, noteContentType
                ),
                this,
                UBATrackerUtils::class.java,
                12233
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113227)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("note_content_type", noteContentType)
        )
        XHSLog.r(
            "dian-tracker",
            "输入框笔记曝光(113227): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId noteNum:$noteNum noteContentType:$noteContentType"
        )
    }

    /**
     * 输入框发送按钮点击
     * @param skillId 技能ID
     * @param skillName 技能名称
     */
    fun inputSendBtnClick(
        skillId: String,
        skillName: String,
    ) {
        // Two arguments take the proxyVoid2Para variant. When it returns true, neither field check
        // below runs.
        if (PatchProxy.proxyVoid2Para(
                skillId, skillName,
                this,
                UBATrackerUtils::class.java,
                11747
            )
        ) return

        val biz = TrackerBiz.r()
        val builder = TrackerEventDetail.Builder.b().o(106323).f("chat_page").d(TrackLite.Action.CLICK).e("")
        // An empty skillId leaves the skill_id field out entirely instead of sending an empty
        // value. The same applies to skillName below. For example, skillId = "" with skillName =
        // "abc" yields an event with only skill_name. The log line still prints both values,
        // including empty ones.
        if (skillId.isNotEmpty()) {
            builder.l("skill_id", skillId)
        }
        if (skillName.isNotEmpty()) {
            builder.l("skill_name", skillName)
        }
        biz.n(builder)
        XHSLog.r(
            "dian-tracker",
            "输入框发送按钮点击(106323): skill_id:$skillId skill_name:$skillName"
        )
    }

    /**
     * 输入框发送按钮曝光
     */
    fun inputSendBtnImpression() {
        // With no arguments the zero-parameter variant is used, and the event carries only the
        // fixed values.
        if (PatchProxy.proxyVoid0Para(
                this,
                UBATrackerUtils::class.java,
                11754
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(106324)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
        )
        XHSLog.r(
            "dian-tracker",
            "输入框发送按钮曝光(106324)"
        )
    }

    /**
     * 互动区按钮点击事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param messageId 消息ID
     * @param answerMessageId 回答消息ID
     * @param answerMessageOrder 回答消息顺序
     * @param bubbleType 气泡类型
     * @param componentName 组件名称
     * @param selectStatus 选择状态 (可选参数)
     */
    fun interactAreaButtonClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String,
        componentName: String,
        selectStatus: String?,
    ) {
        // selectStatus is nullable and is placed in the array even when it is null.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    messageId, answerMessageId, answerMessageOrder, bubbleType,
                    componentName, selectStatus
                ),
                this,
                UBATrackerUtils::class.java,
                11888
            )
        ) return

        val biz = TrackerBiz.r()
        // answer_message_order is passed through k as a Long. The other fields go through l as
        // strings.
        val builder = TrackerEventDetail.Builder.b().o(113335).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
            .l("message_id", messageId)
            .l("answer_message_id", answerMessageId)
            .k("answer_message_order", answerMessageOrder)
            .l("bubble_type", bubbleType)
            .l("component_name", componentName)

        // A null selectStatus omits select_status from the event. An empty string is still added,
        // because only null is checked. In the null case the log prints "selectStatus:null".
        if (selectStatus != null) {
            builder.l("select_status", selectStatus)
        }
        biz.n(builder)
        XHSLog.r(
            "dian-tracker",
            "互动区按钮点击(113335): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType componentName:$componentName selectStatus:$selectStatus"
        )
    }

    /**
     * 互动区按钮曝光事件
     * @param pageStatus 页面状态
     * @param sourceContent 来源内容
     * @param searchResultSource 搜索结果来源
     * @param dotsSessionId 会话ID
     * @param messageId 消息ID
     * @param answerMessageId 回答消息ID
     * @param answerMessageOrder 回答消息顺序
     * @param bubbleType 气泡类型
     * @param componentName 组件名称
     */
    fun interactAreaButtonImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String,
        componentName: String,
    ) {
        // This impression takes the same fields as interactAreaButtonClick except selectStatus, so
        // the array holds nine elements in parameter order.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus, sourceContent, searchResultSource, dotsSessionId,
                    messageId, answerMessageId, answerMessageOrder, bubbleType, componentName
                ),
                this,
                UBATrackerUtils::class.java,
                11886
            )
        ) return

        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113334)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .l("message_id", messageId)
                .l("answer_message_id", answerMessageId)
                .k("answer_message_order", answerMessageOrder)
                .l("bubble_type", bubbleType)
                .l("component_name", componentName)
        )
        XHSLog.r(
            "dian-tracker",
            "互动区按钮曝光(113334): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType componentName:$componentName"
        )
    }
}

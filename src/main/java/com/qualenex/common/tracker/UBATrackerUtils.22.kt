package com.qualenex.common.tracker

import android.util.Log
import com.qualenex.common.apmtracker.BaseAPMTracker
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONArray
import red.data.platform.tracker_lite.TrackLite

// Tracking methods that report chat-page events (result cards, copy and collect buttons,
// search, send and share actions) to the tracker and log them.
object UBATrackerUtils {
//点点-结果大卡商品信息栏滑动
    fun resultBigCardGoodsInfoSlideClick(
        chatId: String,
        sessionId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productInformation: String
    ) {
        // If PatchProxy.proxyVoid returns true, the call is handled there and this method returns
        // before anything is tracked or logged. The array lists every parameter in declaration
        // order. 11431 is the number this method passes; each method here passes its own.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    chatId,
                    sessionId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    productInformation
                ),
                this,
                UBATrackerUtils::class.java,
                11431
            )
        ) return

        // Event 101191 is a click on chat_page with an empty label. All seven fields are always
        // sent, even when empty, unlike the methods that drop an empty session_type.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(101191)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setLabel("")
                .putString("chat_id", chatId)
                .putString("session_id", sessionId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("product_information", productInformation)
        )

        // The event id in parentheses matches setEventId, so this log line can be paired with the
        // tracked event.
        XHSLog.infoAppLog(
            "dian-tracker",
            "结果大卡商品信息栏滑动(101191): " +
                    "chatId:$chatId " +
                    "sessionId:$sessionId " +
                    "skillId:$skillId " +
                    "skillSessionId:$skillSessionId " +
                    "sessionType:$sessionType " +
                    "messageId:$messageId " +
                    "productInformation:$productInformation"
        )
    }

    //点点-结果大卡曝光
    fun resultBigCardImpression(
        chatId: String,
        sessionId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productInformation: String
    ) {
        // Same early return as the other methods, with this method's own number 11424.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    chatId,
                    sessionId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    productInformation
                ),
                this,
                UBATrackerUtils::class.java,
                11424
            )
        ) return

        // Sends the same fields as the slide click, but as an IMPRESSION under event 101189.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(101189)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.IMPRESSION)
                .setLabel("")
                .putString("chat_id", chatId)
                .putString("session_id", sessionId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("product_information", productInformation)
        )

        XHSLog.infoAppLog(
            "dian-tracker",
            "结果大卡曝光(101189): " +
                    "chatId:$chatId " +
                    "sessionId:$sessionId " +
                    "skillId:$skillId " +
                    "skillSessionId:$skillSessionId " +
                    "sessionType:$sessionType " +
                    "messageId:$messageId " +
                    "productInformation:$productInformation"
        )
    }

    //点点-query发送失败感叹号点击
    fun retrySendQuery(sessionType: String) {
        // The single-parameter form of the PatchProxy check. A true result skips both tracking and
        // logging.
        if (PatchProxy.proxyVoid1Para(
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10613
            )
        ) return
        // No action is set on this event, unlike the result-card, collect and search events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(65057)
                .setPageName("chat_page")
                .setLabel("")
                .also {
                    // An empty session_type is left out of the event rather than sent as an empty
                    // string. The log line below still prints it.
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        // This goes only to android.util.Log, not to XHSLog.infoAppLog as the card and collect
        // events do.
        Log.i(
            "dian-tracker",
            "query发送失败感叹号点击(65057):" +
                ", session_type:$sessionType"
        )
    }

//    点点-富文本复制全文按钮曝光
    fun richCopyViewShow(
        msgId: String,
        sessionType: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                msgId,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10548
            )
        ) return
        // Event 82107 is the show event; the matching click is 82106.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(82107)
                .setPageName("chat_page")
                .setLabel("")
                .putString("message_id", msgId)
                .also {
                    // Same rule as elsewhere: session_type is sent only when non-empty.
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "富文本复制全文按钮曝光(82107):" +
                    " messageId:$msgId" +
                    ", session_type:$sessionType"
        )
    }

    //点点-富文本复制全文按钮点击
    fun richCopyViewClick(
        msgId: String,
        sessionType: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                msgId,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10554
            )
        ) return
        // Event 82106 is the click; the show event is 82107. Both carry message_id
        // unconditionally.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(82106)
                .setPageName("chat_page")
                .setLabel("")
                .putString("message_id", msgId)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "富文本复制全文按钮点击(82106):" +
                    " messageId:$msgId" +
                    ", session_type:$sessionType"
        )
    }


//点点-富文本底部收藏按钮曝光
    fun richTextCollectImpression(
        sessionType: String,
        messageId: String
    ) {
        // The parameter order here is sessionType first, then messageId. This is the reverse of
        // richCopyViewShow, and both are Strings, so swapped arguments compile without error.
        if (PatchProxy.proxyVoid2Para(
                sessionType,
                messageId,
                this,
                UBATrackerUtils::class.java,
                11202
            )
        ) return
        // This is an IMPRESSION under event 97143; the matching click below is 97142.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(97143)
                .setPageName("chat_page")
                .setLabel("")
                .setAction(TrackLite.Action.IMPRESSION)
                .putString("message_id", messageId)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "主Chat-富文本底部收藏按钮-曝光上报(97143),"
                    + " message_id:$messageId"
                    + ", session_type:$sessionType"
        )
    }

    //点点-富文本底部收藏按钮点击
    fun richTextCollectClick(
        sessionType: String,
        messageId: String
    ) {
        // Same parameter order as richTextCollectImpression: sessionType first, then messageId.
        if (PatchProxy.proxyVoid2Para(
                sessionType,
                messageId,
                this,
                UBATrackerUtils::class.java,
                11198
            )
        ) return
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(97142)
                .setPageName("chat_page")
                .setLabel("")
                .setAction(TrackLite.Action.CLICK)
                .putString("message_id", messageId)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "主Chat-富文本底部收藏按钮-点击上报(97142),"
                    + " message_id:$messageId"
                    + ", session_type:$sessionType"
        )
    }


    //点点-发送按钮点击
    fun sendBtnClick(
        pageStatus: String,
        sourceContent:String,
        searchResultSource:String,
        dotsSessionId:String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteNum: Int,
        noteContentType: String
    ) {
        // Boolean and Int arguments are boxed into the Any array, in the same order as the
        // parameters.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    pageStatus,
                    sourceContent,
                    searchResultSource,
                    dotsSessionId,
                    keyboardIsShow,
                    questionMessageType,
                    imageNum,
                    noteNum,
                    noteContentType
                ),
                this,
                UBATrackerUtils::class.java,
                11995
            )
        ) return
        // Uses page name dots_new_chat_page, not chat_page. image_num is sent as a String while
        // note_num is sent as a Long. For example, imageNum 3 and noteNum 2 become "3" and 2L.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(113199)
                .setPageName("dots_new_chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setLabel("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putBoolean("keyboard_is_show", keyboardIsShow)
                .putString("question_message_type", questionMessageType)
                .putString("image_num", imageNum.toString())
                .putLong("note_num", noteNum.toLong())
                .putString("note_content_type", noteContentType)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "发送按钮点击(113199): " +
                    "pageStatus:$pageStatus " +
                    "sourceContent:$sourceContent " +
                    "searchResultSource:$searchResultSource " +
                    "dotsSessionId:$dotsSessionId " +
                    "keyboardIsShow:$keyboardIsShow " +
                    "questionMessageType:$questionMessageType " +
                    "imageNum:$imageNum " +
                    "noteNum:$noteNum " +
                    "noteContentType:$noteContentType"
        )
    }

    //点点-发送按钮曝光
    fun sendBtnImpression(
        pageStatus: String,
        sourceContent:String,
        searchResultSource:String,
        dotsSessionId:String
    ) {
        // The four-parameter form of the PatchProxy check, in parameter order.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12007
            )
        ) return
        // Event 113200 is the impression paired with the send click 113199. It carries the same
        // first four fields.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(113200)
                .setPageName("dots_new_chat_page")
                .setAction(TrackLite.Action.IMPRESSION)
                .setLabel("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "发送按钮曝光(113200): " +
                    "pageStatus:$pageStatus " +
                    "sourceContent:$sourceContent " +
                    "searchResultSource:$searchResultSource " +
                    "dotsSessionId:$dotsSessionId"
        )
    }

    //点点-分享按钮点击
    fun shareButtonClick(
        pageStatus: String,
        sourceContent:String,
        searchResultSource:String,
        dotsSessionId:String,
        messageId:String
    ) {
        // The five-parameter form of the PatchProxy check; messageId is last.
        if (PatchProxy.proxyVoid5Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                messageId,
                this,
                UBATrackerUtils::class.java,
                11907
            )
        ) return
        // The share click shares dots_new_chat_page and the four send-button fields, and adds
        // message_id.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(113340)
                .setPageName("dots_new_chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setLabel("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "分享按钮点击(113340): " +
                    "pageStatus:$pageStatus " +
                    "sourceContent:$sourceContent " +
                    "searchResultSource:$searchResultSource " +
                    "dotsSessionId:$dotsSessionId " +
                    "messageId:$messageId"
        )
    }

    //点点-query发送
    fun sendQuery(
        messageIds: List<String>, inputType: String, itemType: String,
        nextUrl: String, traceId: String, itemNum: Int, imageNum: Int,
        isAward: Boolean, longitude: Double, latitude: Double,
        pushId: String?, sessionType:String, skillId:String?,
        chatId: String?, skillName:String?, skillSessionId: String
    ) {
        // The nullable pushId, skillId, chatId and skillName go into the array as they are,
        // including null.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    messageIds,
                    inputType,
                    itemType,
                    nextUrl,
                    traceId,
                    itemNum,
                    imageNum,
                    isAward,
                    longitude,
                    latitude,
                    pushId,
                    sessionType,
                    skillId,
                    chatId,
                    skillName,
                    skillSessionId
                ),
                this,
                UBATrackerUtils::class.java,
                10590
            )
        ) return
        // true maps to "1" and false to "2", never "0". The log prints this mapped string, not the
        // Boolean.
        val isAwardStr = if (isAward) "1" else "2"
        // An empty list gives "" rather than "[]". Otherwise the ids are JSON-encoded into one
        // string, so listOf("m1","m2") becomes ["m1","m2"] with quotes.
        var messageIdStr = ""
        if (messageIds.isEmpty()) {
            messageIdStr = ""
        } else {
            messageIdStr = JSONArray(messageIds).toString()
        }

        // The fields put here are always sent. The optional fields below are added to the same
        // builder, so track must stay after all of them.
        val builder = TrackerEventDetail.Builder.create()
            .setEventId(68978)
            .setPageName("chat_page")
            .setLabel("")
            .putString("message_id", messageIdStr)
            .putString("input_type", inputType)
            .putString("item_type", itemType)
            .putString("next_url", nextUrl)
            .putString("trace_id", traceId)
            .putInt("item_num", itemNum)
            .putInt("image_num", imageNum)
            .putString("is_award", isAwardStr)
            .putDouble("location_longitude", longitude)
            .putDouble("location_latitude", latitude)

        // chatId is only checked for null, so an empty chatId is still sent. skill_id and
        // skill_name are dropped when null or empty.
        chatId?.let { builder.putString("chat_id", it) }

        if (!skillId.isNullOrEmpty()) {
            builder.putString("skill_id", skillId)
        }
        if (!skillName.isNullOrEmpty()) {
            builder.putString("skill_name", skillName)
        }

        // skillSessionId cannot be null, so only the empty check applies.
        if (skillSessionId.isNotEmpty()) {
            builder.putString("skill_session_id",skillSessionId)
        }

        // session_type
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        // push_id
        if (!pushId.isNullOrEmpty()) {
            builder.putString("push_id", pushId)
        }

        // A single track call carries every field added above.
        TrackerBiz.getInstance().track(builder)
        // The log prints the raw nullable values, so an absent pushId, skillId, chatId or
        // skillName shows as "null".
        Log.i(
            "dian-tracker",
            "发送Query类型(68978): messageIds:$messageIdStr inputType:$inputType itemType:$itemType nextUrl:$nextUrl traceId:$traceId itemNum:$itemNum imageNum:$imageNum isAward:$isAwardStr longitude:$longitude latitude:$latitude pushId:$pushId skillId:$skillId chatId:$chatId skillName:$skillName skillSessionId:$skillSessionId, session_type:$sessionType"
        )
    }

    //点点-query发送失败
    fun sendQueryFail(
        word: String,
        errorCode: Int,
        serverCode: Int,
        serverMsg: String,
        sessionType: String
    ) {
        // The two Int codes are boxed for the five-parameter check.
        if (PatchProxy.proxyVoid5Para(
                word,
                errorCode,
                serverCode,
                serverMsg,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10609
            )
        ) return
        // Event 65056 is the failure; tapping the failure mark is reported separately as 65057 by
        // retrySendQuery.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(65056)
                .setPageName("chat_page")
                .setLabel("")
                .putString("word", word)
                .putInt("error_code", errorCode)
                .putInt("server_code", serverCode)
                .putString("server_msg", serverMsg)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            "dian-tracker",
            "query发送失败感叹号曝光(65056): word:$word errorCode:$errorCode serverCode:$serverCode serverMsg:$serverMsg" +
                    ", session_type:$sessionType"
        )
    }

    //点点-发送消息状态
    fun sendPushMessageStatus(
        status: String,
        content: String,
        errorCode: Int,
        serverCode: Int,
        serverMsg: String,
        traceId: String,
        event: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    status,
                    content,
                    errorCode,
                    serverCode,
                    serverMsg,
                    traceId,
                    event
                ),
                this,
                UBATrackerUtils::class.java,
                10714
            )
        ) return
        // Every field is sent as given, with no empty checks.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(85183)
                .setPageName("chat_page")
                .setLabel("")
                .putString("status", status)
                .putString("content", content)
                .putInt("error_code", errorCode)
                .putInt("server_code", serverCode)
                .putString("server_msg", serverMsg)
                .putString("trace_id", traceId)
                .putString("event", event)
        )
        // The same status is also reported through BaseAPMTracker.recordNorthStarEvent for
        // diandian_and_chat_message_send_success_rate, with every field repeated in the map. The
        // map keys are camelCase, unlike the snake_case tracker keys.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_chat_message_send_success_rate",
            status,
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "status" to status,
                "content" to content,
                "errorCode" to errorCode,
                "serverCode" to serverCode,
                "serverMsg" to serverMsg,
                "traceId" to traceId,
                "event" to event
            )
        )
        // Logged after both reports, so this line appears only when the early return was not
        // taken.
        Log.i(
            "dian-tracker",
            "发送消息(85183): status:$status content:$content errorCode:$errorCode serverCode:$serverCode serverMsg:$serverMsg traceId:$traceId event:$event"
        )
    }


    //点点-结果选择整轮对话按钮
    fun selectRoundMessageClick(itemNum: Int, sessionType: String) {
        // itemNum is boxed as the first argument of the two-parameter check.
        if (PatchProxy.proxyVoid2Para(
                itemNum,
                sessionType,
                this, UBATrackerUtils::class.java, 10753
            )
        ) return
        // item_num is sent as an Int, and session_type only when non-empty.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(83939)
                .setPageName("chat_page")
                .setLabel("")
                .putInt("item_num", itemNum)
                .also {
                    if (sessionType.isNotEmpty()) {
                        it.putString("session_type", sessionType)
                    }
                }
        )
        Log.i("dian-tracker", "选择整轮对话按钮(83939): item_num:$itemNum, session_type:$sessionType")
    }

    //输入框选中的经验包曝光
    fun selectedSkillImpression(
        sessionType: String,
        skillName: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                sessionType,
                skillName,
                this, UBATrackerUtils::class.java, 11367
            )
        ) return
        // Here session_type and skill_name are always put, even when empty.
        TrackerBiz.getInstance().track(
          TrackerEventDetail.Builder.create()
              .setEventId(100170)
              .setPageName("chat_page")
              .setAction(TrackLite.Action.IMPRESSION)
              .setLabel("")
              .putString("session_type", sessionType)
              .putString("skill_name", skillName)
        )
        XHSLog.infoAppLog("dian-tracker",
            "输入框选中的经验包曝光(100170): "
                    + "sessionType:$sessionType"
                    + ",skillName:$skillName")
    }

    //点点-搜索会话曝光
    fun searchChatImpression(
        msgId: Long,
        searchId: String,
        chatId: String,
        exposureDialogueType: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                msgId,
                searchId,
                chatId,
                exposureDialogueType,
                this, UBATrackerUtils::class.java, 11535
            )
        ) return
        // msg_id is sent as a Long, unlike the String message_id used by the other events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(105301)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.IMPRESSION)
                .setLabel("")
                .putLong("msg_id", msgId)
                .putString("search_id", searchId)
                .putString("chat_id", chatId)
                .putString("exposure_dialogue_type", exposureDialogueType)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "搜索对话曝光(105301): "
            + "msgId:$msgId"
            + " searchId:$searchId"
            + " chatId:$chatId"
            + " type:$exposureDialogueType"
        )
    }

    //点点-搜索会话点击
    fun searchChatClick(
        msgId: Long,
        searchId: String,
        chatId: String,
        exposureDialogueType: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                msgId,
                searchId,
                chatId,
                exposureDialogueType,
                this, UBATrackerUtils::class.java, 11539
            )
        ) return
        // This is the click counterpart of event 105301 and has the same four fields.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(105302)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setLabel("")
                .putLong("msg_id", msgId)
                .putString("search_id", searchId)
                .putString("chat_id", chatId)
                .putString("exposure_dialogue_type", exposureDialogueType)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "搜索对话点击(105302): "
            + "msgId:$msgId"
            + " searchId:$searchId"
            + " chatId:$chatId"
            + " type:$exposureDialogueType"
        )
    }


    //点点-搜索输入框点击
    fun searchInputClick(searchQuery: String, searchId: String) {
        if (PatchProxy.proxyVoid2Para(
                searchQuery,
                searchId,
                this, UBATrackerUtils::class.java, 11540
            )
        ) return
        // The key "searchquery" has no underscore, unlike the other keys, so readers of event
        // 105303 must use it exactly.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(105303)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setLabel("")
                .putString("searchquery", searchQuery)
                .putString("search_id", searchId)
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "搜索输入框点击(105303): "
            + "searchQuery:$searchQuery"
            + " searchId:$searchId"
        )
    }

    //右下角去创作曝光
    fun rightGoCreateImpression() {
        // There are no parameters, so only the object and class go to the check.
        if (PatchProxy.proxyVoid0Para(
                this,
                UBATrackerUtils::class.java, 11523
            )
        ) return
        // Event 104533 carries no fields beyond page, action and the empty label.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(104533)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.IMPRESSION)
                .setLabel("")
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "右下角去创作btn曝光(104533)"
        )
    }

    //右下角去创作点击
    fun rightGoCreateClick() {
        if (PatchProxy.proxyVoid0Para(
                this,
                UBATrackerUtils::class.java, 11525
            )
        ) return
        // Event 104534 is the click paired with impression 104533.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create()
                .setEventId(104534)
                .setPageName("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setLabel("")
        )
        XHSLog.infoAppLog(
            "dian-tracker",
            "右下角去创作btn点击(104534)"
        )
    }

}

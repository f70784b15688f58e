package com.qualenex.common.tracker

import android.util.Log
import com.qualenex.common.apmtracker.BaseAPMTracker
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONArray
import org.json.JSONObject
import red.data.platform.tracker_lite.TrackLite

// Reports user-behaviour tracking events for the chat and camera pages.
object UBATrackerUtils {
    
    /**
     * 相册按钮点击（113215）
     */
    fun albumEntryClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        // When the proxy call returns true, the method returns at once and neither sends the event
        // nor logs it. The parameters are passed in declaration order, and each method here passes
        // its own number, never shared with another method in this object.
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11952)) return
        // The event is sent before the log line. Both are skipped together when the proxy handles
        // the call.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113215)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "相册按钮点击(113215): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 回复中图片曝光（68248）
     */
    fun answerPictureShow(
        messageId: String,
        imageNum: Int,
        inputType: String,
        sessionType: String
    ) {
        // The builder is kept in a variable so that session_type can be added conditionally before
        // the event is sent.
        if (PatchProxy.proxyVoid4Para(messageId, imageNum, inputType, sessionType, this, UBATrackerUtils::class.java, 10665)) return
        
        val builder = TrackerEventDetail.Builder.b()
            .o(68248)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .j("image_num", imageNum)
            .l("input_type", inputType)
        // session_type is left off the event when empty, whereas bottomAddIconClick,
        // bottomAddIconImpression and bubbleClick always send it, even empty.
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        // This log line goes through android.util.Log, while most other methods here log through
        // XHSLog.
        Log.i("dian-tracker", "回复中图片曝光(68248): messageId:$messageId  imageNum:$imageNum  inputType:$inputType, session_type:$sessionType")
    }

    /**
     * 回复中视频曝光（68960）
     */
    fun answerVideoShow(
        messageId: String,
        inputType: String,
        sessionType: String
    ) {
        if (PatchProxy.proxyVoid3Para(messageId, inputType, sessionType, this, UBATrackerUtils::class.java, 10667)) return
        
        val builder = TrackerEventDetail.Builder.b()
            .o(68960)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("input_type", inputType)
        // As in answerPictureShow, an empty sessionType means the key is omitted rather than sent
        // as "".
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i("dian-tracker", "回复中视频曝光(68960): messageId:$messageId inputType:$inputType, session_type:$sessionType")
    }

    /**
     * 答案浏览时长（69464）
     * @param duration 浏览时长
     */
    fun answerViewTime(duration: Long, messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(duration, messageId, sessionType, this, UBATrackerUtils::class.java, 10680)) return
        
        val builder = TrackerEventDetail.Builder.b()
            .o(69464)
            .f("chat_page")
            .e("")
            .k("duration", duration)
            .l("message_id", messageId)
        // session_type is omitted when empty. duration is attached as a Long with no conversion.
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i("dian-tracker", "答案浏览时长(69464): duration:${duration}  messageId:$messageId, session_type:$sessionType")
    }

    /**
     * app launch(93650)
     */
    fun appLaunch(
        startType: String,
        itemType: String,
        pushId: String?
    ) {
        if (PatchProxy.proxyVoid3Para(startType, itemType, pushId, this, UBATrackerUtils::class.java, 11050)) return
        
        val builder = TrackerEventDetail.Builder.b()
            .o(93650)
            .f("chat_page")
            .e("")
            .l("input_type", startType)
            .l("item_type", itemType)
        // push_id is sent only when pushId is neither null nor empty. The log line below still
        // prints "null" for a null pushId.
        if (!pushId.isNullOrEmpty()) {
            builder.l("push_id", pushId)
        }
        TrackerBiz.r().n(builder)
        // startType is sent under the input_type key, which is why the log labels it inputType.
        XHSLog.r("dian-tracker", "app launch(93650): inputType:$startType itemType:$itemType pushId:$pushId")
    }

    /**
     * ASR识别(85185)
     */
    fun asrResult(
        status: String,
        errorCode: Int,
        errorMsg: String,
        traceId: String,
        isFirstInit: Boolean
    ) {
        if (PatchProxy.proxyVoid5Para(status, errorCode, errorMsg, traceId, isFirstInit, this, UBATrackerUtils::class.java, 10722)) return
        
        // error_code is attached as an Int and is_first_init as a Boolean, with no string
        // conversion.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(85185)
                .f("chat_page")
                .e("")
                .l("status", status)
                .j("error_code", errorCode)
                .l("error_msg", errorMsg)
                .l("trace_id", traceId)
                .g("is_first_init", isFirstInit)
        )
        // Besides the tracker event, the same outcome is recorded as a north-star event, and
        // status doubles as the recorded value. The map repeats the tracker fields under camelCase
        // keys.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_asr_success_rate",
            status,
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "status" to status,
                "errorCode" to errorCode,
                "errorMsg" to errorMsg,
                "traceId" to traceId,
                "isFirstInit" to isFirstInit
            )
        )
        Log.i("dian-tracker", "ASR识别(85185): status:$status errorCode:$errorCode errorMsg:$errorMsg traceId:$traceId isFirstInit:$isFirstInit")
    }

    /**
     * 底部加号点击(100127)
     */
    fun bottomAddIconClick(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11329)) return
        
        // session_type is always attached here, even when empty.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100127)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "底部加号点击(100127): sessionType:$sessionType")
    }

    /**
     * 底部加号曝光(100128)
     */
    fun bottomAddIconImpression(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11331)) return
        
        // This impression mirrors bottomAddIconClick, with the same page and field and only the
        // action and event number changed.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100128)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("session_type", sessionType)
        )
        XHSLog.r("dian-tracker", "底部加号曝光(100128): sessionType:$sessionType")
    }

    /**
     * 气泡点击(101012)
     */
    fun bubbleClick(
        chatId: String,
        sessionType: String,
        traceId: String,
        inputType: String,
        messageId: String,
        taskId: String
    ) {
        // Methods with six or more parameters use the array form of the proxy call. The array must
        // list every parameter in declaration order.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(chatId, sessionType, traceId, inputType, messageId, taskId), this, UBATrackerUtils::class.java, 11354)) return

        // All six fields are always attached, including empty strings. The action is set after the
        // empty e("") call, unlike the other click events.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(101012)
                .f("chat_page")
                .e("")
                .d(TrackLite.Action.CLICK)
                .l("chat_id", chatId)
                .l("session_type", sessionType)
                .l("trace_id", traceId)
                .l("input_type", inputType)
                .l("message_id", messageId)
                .l("task_id", taskId)
        )
        XHSLog.r("dian-tracker", "气泡点击(101012): chat_id:$chatId, session_type:$sessionType, trace_id:$traceId, input_type:$inputType, message_id:$messageId, task_id:$taskId")
    }

    /**
     * 气泡曝光(82111)
     */
    fun bubbleShow(
        msgId: String,
        inputType: String,
        turn: Int,
        bubbleWaitingTime: Long,
        bubbleStartTime: Long,
        bubbleEndTime: Long,
        traceId: String,
        taskId: String,
        chatId: String,
        sessionType: String,
        queryMessageIds: List<String>,
        skillId: String
    ) {
        // The array holds all twelve parameters in declaration order, including the list itself
        // rather than its JSON form.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(msgId, inputType, turn, bubbleWaitingTime, bubbleStartTime, bubbleEndTime, traceId, taskId, chatId, sessionType, queryMessageIds, skillId), this, UBATrackerUtils::class.java, 10539)) return
        
        // An empty list is sent as an empty string, not "[]". For example, ["m1","m2"] becomes
        // ["m1","m2"] as JSON text. The query_message_id key is attached in both cases.
        val queryMessageIdsJson = if (queryMessageIds.isEmpty()) {
            ""
        } else {
            JSONArray(queryMessageIds).toString()
        }
        
        val builder = TrackerEventDetail.Builder.b()
            .o(82111)
            .f("chat_page")
            .e("")
            .l("message_id", msgId)
            .l("input_type", inputType)
            .j("turn", turn)
            .k("bubble_waiting_time", bubbleWaitingTime)
            .k("bubble_start_time", bubbleStartTime)
            .k("bubble_end_time", bubbleEndTime)
            .l("trace_id", traceId)
            .l("task_id", taskId)
            .l("chat_id", chatId)
            .l("query_message_id", queryMessageIdsJson)
            .l("skill_id", skillId)
        // session_type is added after all other fields and only when non-empty. Every other field
        // is sent even when empty.
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        // The log prints the converted JSON string, so an empty query list shows as nothing after
        // queryMessageIds.
        Log.i("dian-tracker", "气泡曝光(82111): messageId:$msgId inputType:$inputType turn:$turn bubble_waiting_time:$bubbleWaitingTime bubble_start_time:$bubbleStartTime bubble_end_time:$bubbleEndTime traceId:$traceId taskId:$taskId chatId:$chatId queryMessageIds:$queryMessageIdsJson skillId:$skillId sessionType:$sessionType")
    }

    /**
     * 构造搜索建议指标的 JSON 字符串
     * 格式: '[{"context":"关键词1","position":0},{"context":"关键词2","position":1}]'
     */
    fun buildSugReportJson(list: List<String>, offset: Int): String {
        // When the patch proxy reports the call as supported, its result is returned as the JSON
        // string and none of the building below runs.
        val result: PatchProxyResult = PatchProxy.proxy2Para(list, offset, this, UBATrackerUtils::class.java, 10512)
        if (result.isSupported) return result.result as String
        // Each word becomes one object whose position is its list index plus offset. For example,
        // ["a","b"] with offset 3 gives
        // [{"context":"a","position":3},{"context":"b","position":4}]. An empty list gives "[]",
        // and offset 0 matches the format shown above.
        val jsArray = JSONArray()
        list.forEachIndexed { index, word ->
            val item = JSONObject()
            item.put("context", word)
            item.put("position", index + offset)
            jsArray.put(item)
        }
        return jsArray.toString()
    }

    /**
     * 相册按钮曝光（113377）
     */
    fun cameraAlbumButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12276)) return
        // Events for the camera page use dots_new_input_camera_page, while the camera entry events
        // on the chat page use dots_new_chat_page.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113377).f("dots_new_input_camera_page").d(TrackLite.Action.IMPRESSION).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-相册按钮曝光(113377)")
    }

    /**
     * 相册按钮点击（113378）
     */
    fun cameraAlbumButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12278)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113378).f("dots_new_input_camera_page").d(TrackLite.Action.CLICK).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-相册按钮点击(113378)")
    }

    /**
     * 返回按钮曝光（113375）
     */
    fun cameraBackButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12272)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113375).f("dots_new_input_camera_page").d(TrackLite.Action.IMPRESSION).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-返回按钮曝光(113375)")
    }

    /**
     * 返回按钮点击（113376）
     */
    fun cameraBackButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12274)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113376).f("dots_new_input_camera_page").d(TrackLite.Action.CLICK).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-返回按钮点击(113376)")
    }

    /**
     * 拍摄按钮点击（70553）
     */
    fun cameraButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 10679)) return
        // This event carries no action and no fields, unlike the other camera button events, which
        // set a click or impression action.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(70553).f("chat_page").e(""))
        Log.i("dian-tracker", "拍摄按钮点击(70553): ")
    }

    /**
     * 拍照按钮点击（113213）
     */
    fun cameraCaptureClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11949)) return
        // The click event carries the same four fields as cameraCaptureImpression, so the two
        // should change together.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113213)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "拍照按钮点击(113213): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 拍照按钮曝光（113212）
     */
    fun cameraCaptureImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11944)) return
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113212)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "拍照按钮曝光(113212): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 翻转按钮曝光（113381）
     */
    fun cameraFlipButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12282)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113381).f("dots_new_input_camera_page").d(TrackLite.Action.IMPRESSION).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-翻转按钮曝光(113381)")
    }

    /**
     * 翻转按钮点击（113382）
     */
    fun cameraFlipButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12283)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113382).f("dots_new_input_camera_page").d(TrackLite.Action.CLICK).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-翻转按钮点击(113382)")
    }

    /**
     * 快门按钮曝光（113379）
     */
    fun cameraShutterButtonImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12279)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113379).f("dots_new_input_camera_page").d(TrackLite.Action.IMPRESSION).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-快门按钮曝光(113379)")
    }

    /**
     * 快门按钮点击（113380）
     */
    fun cameraShutterButtonClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12281)) return
        TrackerBiz.r().n(TrackerEventDetail.Builder.b().o(113380).f("dots_new_input_camera_page").d(TrackLite.Action.CLICK).e(""))
        XHSLog.r("dian-tracker", "新输入相机页-快门按钮点击(113380)")
    }

    /**
     * 相机icon点击（113211）
     */
    fun cameraIconClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        keyboardIsShow: Boolean,
        questionMessageType: String,
        imageNum: Int,
        noteNum: Int,
        noteContentType: String
    ) {
        // The nine parameters go into the array in the same order as the method declares them.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, keyboardIsShow, questionMessageType, imageNum, noteNum, noteContentType),
                this,
                UBATrackerUtils::class.java, 
                11933
            )
        ) return
        
        // image_num is attached as text and note_num is widened to a Long here, while
        // answerPictureShow attaches image_num as an Int.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b().o(113211).f("dots_new_chat_page").d(TrackLite.Action.CLICK).e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
                .g("keyboard_is_show", keyboardIsShow)
                .l("question_message_type", questionMessageType)
                .l("image_num", imageNum.toString())
                .k("note_num", noteNum.toLong())
                .l("note_content_type", noteContentType)
        )
        XHSLog.r("dian-tracker", "相机icon点击(113211): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType imageNum:$imageNum noteNum:$noteNum noteContentType:$noteContentType")
    }

    /**
     * 相机icon曝光（113210）
     */
    fun cameraIconImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
    ) {
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11929)) return
        // This impression sends only four of the nine fields that cameraIconClick sends.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113210)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("page_status", pageStatus)
                .l("source_content", sourceContent)
                .l("search_result_source", searchResultSource)
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "相机icon曝光(113210): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    /**
     * 取消搜索点击(105304)
     */
    fun cancelSearchClick() {
        // This event carries no fields beyond the page and the click action.
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 11541)) return
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(105304)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
        )
        XHSLog.r("dian-tracker", "取消搜索点击(105304)")
    }
}

package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Click and impression tracking for chat, clipboard, collect, delete, dots album and guide UI.
object UBATrackerUtils {
    /**
     * One tag is shared by the Log.i and XHSLog.infoAppLog lines, so a filter on it finds every
     * event this object logs.
     */
    private const val TAG = "dian-tracker"
    /**
     * Despite the name, this is the parameter key that carries the fold or check state in events
     * 97166 and 97168. It is not a TrackLite action.
     */
    private const val ACTION_CLICK = "after_button_status"

    /**
     * (104529)图片点击埋点上报
     */
    fun clickGuideCardClick(templateId: String, objectPosition: Int) {
        // template_id goes in as a string and object_position as an int. Keep these types in step
        // with clickGuideBtnClick, which uses the same keys.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(104529).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).extraInfo("").putString("template_id", templateId)
            .putInt("object_position", objectPosition))
        XHSLog.infoAppLog(
            TAG,
            "功能引导卡片图片点击(104529): templateId:$templateId objectPosition:$objectPosition"
        )
    }

    /**
     * (104530)按钮点击埋点上报
     */
    fun clickGuideBtnClick(objectPosition: Int, templateId: String) {
        // The argument order here is objectPosition then templateId, the reverse of
        // clickGuideCardClick. Both send the same keys, so swapped arguments at a call site would
        // not be caught by types.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(104530).pageInstance("chat_page")
            .action(TrackLite.Action.CLICK).extraInfo("").putInt("object_position", objectPosition)
            .putString("template_id", templateId))
        XHSLog.infoAppLog(
            TAG,
            "功能引导卡片按钮点击(104530): objectPosition:$objectPosition templateId:$templateId"
        )
    }

    /**
     * (104596)删除图片点击上报
     */
    fun deleteImageClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(104596)
            .pageInstance("chat_page").action(TrackLite.Action.CLICK).extraInfo(""))
        XHSLog.infoAppLog(TAG, "图片删除点击(104596)")
    }

    /**
     * (104597)删除图片曝光上报
     */
    fun deleteImageImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(104597)
            .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).extraInfo(""))
        XHSLog.infoAppLog(TAG, "图片删除曝光(104597)")
    }

    /**
     * (96665)点点对话页删除按钮点击上报
     *
     * @param count 数量
     */
    fun deleteBtnClick(count: Int, sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        // The builder is held in a local so that session_type can be added only when present
        // before tracking.
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(96665).pageInstance("chat_page")
            .extraInfo("").action(TrackLite.Action.CLICK).putInt("count", count)
        // session_type is left out entirely when empty instead of being sent as an empty value.
        // deleteModuleImpression applies the same rule.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        Log.i(TAG, "点点对话页删除按钮点击(96665), count:$count, session_type:$sessionType")
    }

    /**
     * (96663)点点对话页删除面板曝光上报
     */
    fun deleteModuleImpression(sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(96663).pageInstance("chat_page")
            .extraInfo("").action(TrackLite.Action.IMPRESSION)
        // Same rule as deleteBtnClick: there is no session_type field at all for an empty
        // sessionType.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        Log.i(TAG, "点点对话页删除面板曝光(96663), session_type:$sessionType")
    }

    /**
     * (104605)确认点击按钮点击上报
     */
    fun clickToConfirmClick() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(104605)
            .pageInstance("chat_page").action(TrackLite.Action.CLICK).extraInfo(""))
        XHSLog.infoAppLog(TAG, "确认点击按钮点击(104605)")
    }

    /**
     * (104606)确认点击按钮曝光上报
     */
    fun clickToConfirmImpression() {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(104606)
            .pageInstance("chat_page").action(TrackLite.Action.IMPRESSION).extraInfo(""))
        XHSLog.infoAppLog(TAG, "确认点击按钮曝光(104606)")
    }

    /**
     * (91435)剪贴板弹窗取消上报
     */
    fun clipboardDialogClickCancel(chatId: String, sessionType: String) {
        // An empty sessionType is passed on as null rather than as an empty string. The other
        // events in this object get the same effect by leaving session_type out.
        trackCustomEvent(91435, mapOf("chat_id" to chatId), if (sessionType.isEmpty()) null else sessionType)
        Log.i(TAG, "剪贴板弹窗取消(91435): chatId:$chatId, session_type:$sessionType")
    }

    /**
     * (91434)剪贴板弹窗点击上报
     */
    fun clipboardDialogClickSend(chatId: String, sessionType: String) {
        // Same empty-to-null rule for sessionType as the cancel event, so the send, cancel and
        // show events carry the same fields.
        trackCustomEvent(91434, mapOf("chat_id" to chatId), if (sessionType.isEmpty()) null else sessionType)
        Log.i(TAG, "剪贴板弹窗点击(91434): chatId:$chatId, session_type:$sessionType")
    }

    /**
     * (91433)剪贴板弹窗曝光上报
     */
    fun clipboardDialogShow(chatId: String, sessionType: String) {
        // Same empty-to-null rule for sessionType as the cancel and send events.
        trackCustomEvent(91433, mapOf("chat_id" to chatId), if (sessionType.isEmpty()) null else sessionType)
        Log.i(TAG, "剪贴板弹窗曝光(91433): chatId:$chatId, session_type:$sessionType")
    }

    /* (93872)攻略按钮点击上报
     *
     * @param drState 攻略模式状态
     * @param fromBubble 攻略模式状态
     */
    fun deepResearchClick(drState: String, fromBubble: String, sessionType: String) {
        // session_type is added only when non-empty. Both branches of run yield the builder, so
        // track always receives the full chain.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(93872)
            .pageInstance("chat_page").extraInfo("")
            .putString("dr_state", drState).putString("from_bubble", fromBubble)
            .run { if (sessionType.isNotEmpty()) putString("session_type", sessionType) else this })
        Log.i(TAG, "攻略模式按钮点击(93872) dr_state：" + drState + ", session_type:" + sessionType)
    }

    /*
        (93869)新功能攻略气泡曝光上报
     *
     * @param title 文案
     */
    fun dRGuideImpression(sessionType: String, title: String) {
        // session_type is added only when non-empty, in the same way as deepResearchClick. The
        // title is always sent, even when empty.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(93869)
            .pageInstance("chat_page").extraInfo("").putString("title", title)
            .run { if (sessionType.isNotEmpty()) putString("session_type", sessionType) else this })
        Log.i(TAG, "新功能引导气泡曝光(93869): title:" + title + ", session_type:" + sessionType)
    }

    /*
        (93870)新功能攻略气泡关闭按钮点击上报
     *
     * @param title 文案
     */
    fun dRGuideCloseClick(sessionType: String, title: String) {
        // Same optional session_type rule as dRGuideImpression. Keep the two in step so the
        // impression and close events can be joined on title.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().eventId(93870)
            .pageInstance("chat_page").extraInfo("").putString("title", title)
            .run { if (sessionType.isNotEmpty()) putString("session_type", sessionType) else this })
        Log.i(TAG, "引导气泡关闭按钮(93870): title:" + title + ", session_type:" + sessionType)
    }

//    (113342)  点击  不喜欢toast

    fun dislikeToastClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        bubbleType: String,
        taskId: String
    ) {
        // This event reports under "dots_new_chat_page", not "chat_page" like most events in this
        // object. Every argument is sent as a string, empty values included.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventId(113342)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK)
                .extraInfo("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putString("bubble_type", bubbleType)
                .putString("task_id",taskId)
        )
        XHSLog.infoAppLog(TAG, "不喜欢 Toast 点击(113342): pageStatus:$pageStatus" +
                " sourceContent:$sourceContent" +
                " searchResultSource:$searchResultSource" +
                " dotsSessionId:$dotsSessionId" +
                " messageId:$messageId" +
                " answerMessageId:$answerMessageId" +
                " bubbleType:$bubbleType" +
                " taskId:$taskId")
    }
//    (116880)

    fun diandianVoiceRequestResult( actionResult: String,
                    actionSource: String, scene: String, status: String, dotsSessionId: String) {
        // The action is TARGET_REQUEST_RESULT rather than CLICK or IMPRESSION. The five values
        // describe the outcome of a request, not a tap.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventId(116880)
                .pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.TARGET_REQUEST_RESULT)
                .extraInfo("")
                .putString("action_result", actionResult)
                .putString("action_source", actionSource)
                .putString("scene", scene)
                .putString("status", status)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(TAG, "点点新语音面板请求结果(116880): actionResult:$actionResult" +
                " actionSource:$actionSource" +
                " scene:$scene" +
                " status:$status" +
                " dotsSessionId:${dotsSessionId}")
    }

    /**
     * (97158)个人页面-收藏Tab卡片-点击上报
     */
    fun collectCardClick(collectId: String, position: Int, collectType: String) {
        // The position argument is sent under the key collect_object_position, not object_position
        // as in the guide card events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().eventId(97158).pageInstance("chat_page")
                .extraInfo("").action(TrackLite.Action.CLICK)
                .putString("collect_id", collectId)
                .putInt("collect_object_position", position)
                .putString("collect_type", collectType)
        )
        XHSLog.infoAppLog(
            TAG,
            "个人页面-收藏Tab卡片-点击上报(97158): collectId:$collectId position:$position collectType:$collectType"
        )
    }

    /**
     * (97159)个人页面-收藏Tab卡片-曝光上报
     */
    fun collectCardImpression(collectId: String, position: Int, collectType: String) {
        // Uses the same keys as collectCardClick so click and impression can be matched per card.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().eventId(97159).pageInstance("chat_page")
                .extraInfo("").action(TrackLite.Action.IMPRESSION)
                .putString("collect_id", collectId)
                .putInt("collect_object_position", position)
                .putString("collect_type", collectType)
        )
        XHSLog.infoAppLog(
            TAG,
            "个人页面-收藏Tab卡片-曝光上报(97159): collectId:$collectId position:$position collectType:$collectType"
        )
    }

    /**
     * (97160)个人页面-长按收藏Tab卡片-Menu点击上报
     *
     * @param buttonName 按钮名称
     */
    fun collectCardMenuClick(buttonName: String) {
        // The button name is sent under long_press_button_name, and collectCardMenuImpression uses
        // the same key.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().eventId(97160).pageInstance("chat_page")
                .extraInfo("").action(TrackLite.Action.CLICK).putString("long_press_button_name", buttonName)
        )
        XHSLog.infoAppLog(TAG, "个人页面-长按收藏Tab卡片-Menu点击上报(97160): buttonName:$buttonName")
    }

    /**
     * (97161)个人页面-长按收藏Tab卡片-Menu曝光上报
     *
     * @param buttonName 按钮名称
     */
    fun collectCardMenuImpression(buttonName: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().eventId(97161).pageInstance("chat_page")
                .extraInfo("").action(TrackLite.Action.IMPRESSION).putString("long_press_button_name", buttonName)
        )
        XHSLog.infoAppLog(TAG, "个人页面-长按收藏Tab卡片-Menu曝光上报(97161): buttonName:$buttonName")
    }

    /**
     * (97140)收藏成功toast 点击上报
     *
     * @param lineNumber 行号
     */
    fun collectSuccessToastClick(lineNumber: Int, sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        // Built in steps for the same reason as deleteBtnClick: session_type is optional.
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(97140).pageInstance("chat_page")
            .extraInfo("").action(TrackLite.Action.CLICK).putInt("line_number", lineNumber)
        // session_type is put only when non-empty. line_number is always sent, including zero or
        // negative values.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        XHSLog.infoAppLog(TAG, "收藏成功Toast-点击上报(97140), line_number:$lineNumber, session_type:$sessionType")
    }

    /**
     * (97141)收藏成功toast 曝光上报
     *
     * @param lineNumber 行号
     */
    fun collectSuccessToastImpression(lineNumber: Int, sessionType: String) {
        val trackerBiz = TrackerBiz.getInstance()
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(97141).pageInstance("chat_page")
            .extraInfo("").action(TrackLite.Action.IMPRESSION).putInt("line_number", lineNumber)
        // Same optional session_type rule as collectSuccessToastClick, so click and impression
        // rows have matching fields.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        trackerBiz.track(builder)
        XHSLog.infoAppLog(TAG, "收藏成功Toast-曝光上报(97141), line_number:$lineNumber, session_type:$sessionType")
    }

    /**
     * (97166)收藏详情 展开/收起完整对话点击上报
     *
     * @param expand 是否展开
     */
    fun collectDetailExpand(expand: Boolean) {
        // true is reported as "unfold" and false as "fold".
        val buttonStatus = if (expand) "unfold" else "fold"
        // The same ACTION_CLICK key is reused by collectDetailCollect, so the event id is the only
        // thing that tells expand and collect apart.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().eventId(97166).pageInstance("chat_page")
                .extraInfo("").action(TrackLite.Action.CLICK).putString(ACTION_CLICK, buttonStatus)
        )
        XHSLog.infoAppLog(TAG, "收藏详情 展开/收起完整对话点击上报(97166): $ACTION_CLICK:$buttonStatus")
    }

    /**
     * (97168)收藏详情 选中/取消收藏点击上报
     *
     * @param collect 是否选中
     */
    fun collectDetailCollect(collect: Boolean) {
        // true is reported as "check" and false as "cancel".
        val buttonStatus = if (collect) "check" else "cancel"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().eventId(97168).pageInstance("chat_page")
                .extraInfo("").action(TrackLite.Action.CLICK).putString(ACTION_CLICK, buttonStatus)
        )
        XHSLog.infoAppLog(TAG, "收藏详情 选中/取消收藏点击上报(97168): $ACTION_CLICK:$buttonStatus")
    }

    /**
     * (111962)相册选中点击上报
     */
    fun dotsAlbumCheckClick(selectStatus: String) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(111962)
            .pageInstance("dots_new_input_camera_album_page").action(action).extraInfo("")
        // selectStatus is sent as given, with no empty check, unlike session_type elsewhere.
        builder.putString("select_status", selectStatus)
        // The album events only report to the tracker; none of them writes an app log line.
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111961)相册选中曝光上报
     */
    fun dotsAlbumCheckImpression(selectStatus: String) {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(111961)
            .pageInstance("dots_new_input_camera_album_page").action(action).extraInfo("")
        builder.putString("select_status", selectStatus)
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111958)相册关闭点击上报
     */
    fun dotsAlbumCloseClick() {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(111958)
            .pageInstance("dots_new_input_camera_album_page").action(action).extraInfo("")
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111957)相册关闭曝光上报
     */
    fun dotsAlbumCloseImpression() {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(111957)
            .pageInstance("dots_new_input_camera_album_page").action(action).extraInfo("")
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111968)相册确认点击上报
     *
     * @param imageNum 图片数量
     */
    fun dotsAlbumConfirmClick(imageNum: Int) {
        val action = TrackLite.Action.CLICK
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(111968)
            .pageInstance("dots_new_input_camera_album_page").action(action).extraInfo("")
        // The count is sent as a string under image_num, so 3 is reported as "3", unlike count and
        // line_number, which use putInt.
        builder.putString("image_num", imageNum.toString())
        TrackerBiz.getInstance().track(builder)
    }

    /**
     * (111967)相册确认曝光上报
     */
    fun dotsAlbumConfirmImpression() {
        val action = TrackLite.Action.IMPRESSION
        val builder = TrackerEventDetail.Builder.newBuilder().eventId(111967)
            .pageInstance("dots_new_input_camera_album_page").action(action).extraInfo("")
        TrackerBiz.getInstance().track(builder)
    }
}

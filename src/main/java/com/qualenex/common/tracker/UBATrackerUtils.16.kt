package com.qualenex.common.tracker

import android.util.Log
import com.qualenex.common.apmtracker.BaseAPMTracker
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONArray
import red.data.platform.tracker_lite.TrackLite

/**
 * Each method builds one event, sends it at once and then logs it under the tag "dian-tracker".
 * Some methods log through XHSLog and others through android Log, so look in both when tracing a
 * report.
 */
object UBATrackerUtils {
    /**
     * 强制更新弹窗 - 曝光上报
     * 点位 ID: 97154
     */
    fun forceUpdateDialogImpression() {
        // The numeric ID must match the one in the doc comment and in the log text. Change all
        // three together.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(97154)
                .f("chat_page")
                .e("")
                .d(TrackLite.Action.IMPRESSION)
        )
        XHSLog.r("dian-tracker", "强制更新弹窗-曝光上报(97154)")
    }

    /**
     * 强制更新弹窗 - 点击上报
     * 点位 ID: 97153
     */
    fun forceUpdateDialogClick() {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(97153)
                .f("chat_page")
                .e("")
                .d(TrackLite.Action.CLICK)
        )
        XHSLog.r("dian-tracker", "强制更新弹窗-点击上报(97153)")
    }

    /**
     * 侧边栏会话cell点击上报
     * 点位 ID: 100449
     */
    fun drawerSessionCellClick() {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100449)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
        )
        XHSLog.r("dian-tracker", "侧边栏会话cell点击(100449)")
    }

    /**
     * 侧边栏会话cell长按上报
     * 点位 ID: 100134
     */
    fun drawerSessionCellLongPress() {
        // A long press is reported with the CLICK action. Only its ID, 100134 against 100449,
        // tells it apart from a tap on the same cell.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100134)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
        )
        XHSLog.r("dian-tracker", "侧边栏会话cell长按(100134)")
    }

    /**
     * 侧边栏删除确认上报
     * 点位 ID: 100266
     */
    fun drawerSessionDeleteConfirm(tabType: String) {
        // tabType is sent as given, including when it is empty.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100266)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("channel_tab_type", tabType)
        )
        XHSLog.r("dian-tracker", "侧边栏删除确认(100266)")
    }

    /**
     * 侧边栏底部设置页入口曝光
     * 点位 ID: 100264
     */
    fun drawerSettingEntryClick() {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100264)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
        )
        XHSLog.r("dian-tracker", "侧边栏底部设置页入口曝光(100264)")
    }

    /**
     * 侧边栏长按菜单项点击上报
     * 点位 ID: 100265
     */
    fun drawerSessionLongPressMenuClick(channelTabType: String) {
        // channelTabType is sent as given, including when it is empty. The log line records its
        // value.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(100265)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("channel_tab_type", channelTabType)
        )
        XHSLog.r("dian-tracker", "侧边栏长按菜单项点击(100265): channel_tab_type=$channelTabType")
    }

    /**
     * 点点对话页退出删除多选态点击上报
     * 点位 ID: 96666
     *
     * @param sessionType 会话类型
     */
    fun exitMultiSelectClick(sessionType: String) {
        val detail = TrackerEventDetail.Builder.b()
            .o(96666)
            .f("chat_page")
            .e("")
            .d(TrackLite.Action.CLICK)
        // The session_type field is left out entirely when it is empty, so an empty string is
        // never sent for it. The log line below still prints it.
        if (sessionType.isNotEmpty()) {
            detail.l("session_type", sessionType)
        }
        TrackerBiz.r().n(detail)
        Log.i("dian-tracker", "点点对话页退出删除多选态点击(96666), session_type:$sessionType")

    }



    /**
     * 经验包关闭-曝光上报
     * 点位 ID: 106322
     */
    fun expPackCloseImpression(skillId: String, skillName: String) {
        val detail = TrackerEventDetail.Builder.b()
            .o(106322)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
        // skill_id and skill_name are each dropped when empty. The matching click report,
        // expPackCloseClick, always sends both, even when they are empty.
        if (skillId.isNotEmpty()) {
            detail.l("skill_id", skillId)
        }
        if (skillName.isNotEmpty()) {
            detail.l("skill_name", skillName)
        }
        TrackerBiz.r().n(detail)
        XHSLog.r("dian-tracker", "经验包关闭曝光(106322): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 经验包关闭-点击上报
     * 点位 ID: 106321
     */
    fun expPackCloseClick(skillId: String, skillName: String) {
        // Both skill fields are sent unconditionally here, so empty strings reach the report as
        // they are.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(106321)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("skill_id", skillId)
                .l("skill_name", skillName)
        )
        XHSLog.r("dian-tracker", "经验包关闭点击(106321): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 经验包外显入口-曝光上报
     * 点位 ID: 106318
     */
    fun externalEntryExperienceImpression(skillId: String, skillName: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(106318)
                .f("chat_page")
                .d(TrackLite.Action.IMPRESSION)
                .e("")
                .l("skill_id", skillId)
                .l("skill_name", skillName)
        )
        XHSLog.r("dian-tracker", "经验包外显入口曝光(106318): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 经验包外显入口-点击上报
     * 点位 ID: 106317
     */
    fun externalEntryExperienceClick(skillId: String, skillName: String) {
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(106317)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("skill_id", skillId)
                .l("skill_name", skillName)
        )
        XHSLog.r("dian-tracker", "经验包外显入口点击(106317): skill_id:$skillId skill_name:$skillName")
    }

    /**
     * 探索半层-商品勾选
     * 点位 ID: 102272
     * 
     * @param chatId 聊天id
     * @param skillName 经验包名称
     * @param afterButtonStatus 点击后按钮状态
     * @param skillId 经验id
     * @param messageId 消息id
     * @param skuId 商品skuId
     * @param skillSessionId 经验包会话id
     */
    fun exploreHalfLayerCheckClick(
        chatId: String,
        skillName: String,
        afterButtonStatus: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skuId: String,
        skillSessionId: String
    ) {
        // All eight fields are sent even when empty. Nothing here filters them, unlike the
        // session_type checks in other methods.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102272)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("chat_id", chatId)
                .l("skill_name", skillName)
                .l("after_button_status", afterButtonStatus)
                .l("skill_id", skillId)
                .l("session_type", sessionType)
                .l("message_id", messageId)
                .l("sku_id", skuId)
                .l("skill_session_id", skillSessionId)
        )
        XHSLog.r("dian-tracker", "探索半层商品勾选(102272): chatId:$chatId skillName:$skillName afterButtonStatus:$afterButtonStatus skillId:$skillId sessionType:$sessionType messageId:$messageId skuId:$skuId skillSessionId:$skillSessionId")
    }

    /**
     * 探索半层-SUG曝光
     * 点位 ID: 102274
     * 
     * @param recommendSearchWords 搜索词
     * @param skillId 技能id
     * @param chatId 聊天id
     * @param messageId 消息id
     * @param skillSessionId 经验包会话id
     */
    fun exploreHalfLayerSugImpression(
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        chatId: String,
        messageId: String,
        skillSessionId: String
    ) {
        // All six fields are sent even when empty. session_type is included here without the
        // non-empty check that some other reports use.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102274)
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
        XHSLog.r("dian-tracker", "探索半层sug(102274): recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType chatId:$chatId messageId:$messageId skillSessionId:$skillSessionId")
    }

    /**
     * 探索半层-SUG点击
     * 点位 ID: 102273
     * 
     * @param chatId 聊天id
     * @param recommendSearchWords 搜索词
     * @param skillId 经验id
     * @param messageId 消息id
     * @param skillSessionId 经验包会话id
     */
    fun exploreHalfLayerSugClick(
        chatId: String,
        recommendSearchWords: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        skillSessionId: String
    ) {
        // All six fields are sent even when empty, in the same way as the SUG impression report
        // above.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102273)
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
        XHSLog.r("dian-tracker", "探索半层sug(102273): chatId:$chatId recommendSearchWords:$recommendSearchWords skillId:$skillId sessionType:$sessionType messageId:$messageId skillSessionId:$skillSessionId")
    }

    /**
     * 研究详情页面曝光
     * 点位 ID: 93861
     * 
     * @param researchId 研究id
     * @param sessionType 会话类型
     */
    fun exposeDRDetailPage(researchId: String, sessionType: String) {
        // research_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.b()
            .o(93861)
            .f("chat_page")
            .e("")
            .l("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            detail.l("session_type", sessionType)
        }
        TrackerBiz.r().n(detail)
        Log.i("dian-tracker", "研究详情页面曝光(93861): researchId:$researchId, session_type:$sessionType")
    }

    /**
     * DeepResearch Loading卡片曝光上报
     * 点位ID: 93868
     * 
     * @param researchId 研究ID
     * @param sessionType 会话类型
     */
    fun exposeDRPlanningCard(researchId: String, sessionType: String) {
        // research_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.b()
            .o(93868)
            .f("chat_page")
            .e("")
            .l("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            detail.l("session_type", sessionType)
        }
        TrackerBiz.r().n(detail)
        Log.i("dian-tracker", "DRLoading卡片曝光(93868): researchId:$researchId, session_type:$sessionType")
    }

    /**
     * 疲劳提醒发送成功上报
     * 点位 ID: 122062
     *
     * @param dotsSessionId 会话id
     */
    fun fatigueReminderSendSuccess(dotsSessionId: String) {
        // This reports against "dots_new_chat_page" with the TARGET_SEND_SUCCESS action, not the
        // "chat_page" page used by most reports here.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(122062)
                .f("dots_new_chat_page")
                .d(TrackLite.Action.TARGET_SEND_SUCCESS)
                .e("")
                .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker", "疲劳提醒发送成功(122062): dotsSessionId:$dotsSessionId")
    }

    /**
     * 相关笔记页面曝光
     * 点位 ID: 91458
     * 
     * @param messageId 消息ID
     * @param sessionType 会话类型
     */
    fun featuredNoteExpose(messageId: String, sessionType: String) {
        // message_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.b()
            .o(91458)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            detail.l("session_type", sessionType)
        }
        TrackerBiz.r().n(detail)
        Log.i("dian-tracker", "相关笔记页面曝光(91458): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * 相关笔记页面点击上报
     * 点位 ID: 91457
     * 
     * @param messageId 消息ID
     * @param sessionType 会话类型
     */
    fun featuredNoteClick(messageId: String, sessionType: String) {
        // message_id is always sent. session_type is added only when it is non-empty.
        val detail = TrackerEventDetail.Builder.b()
            .o(91457)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            detail.l("session_type", sessionType)
        }
        TrackerBiz.r().n(detail)
        Log.i("dian-tracker", "相关笔记页面点击(91457): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * 按住说话离开上报
     * 点位 ID: 79334
     *
     * @param duration 录音时长(ms)
     * @param sessionType 会话类型
     */
    fun finishRecord(duration: Long, sessionType: String) {
        // The duration is passed as a Long in milliseconds. Only the log line below states the
        // unit.
        val detail = TrackerEventDetail.Builder.b()
            .o(79334)
            .f("chat_page")
            .e("")
            .k("duration", duration)
        if (sessionType.isNotEmpty()) {
            detail.l("session_type", sessionType)
        }
        TrackerBiz.r().n(detail)
        Log.i("dian-tracker", "按住说话离开(79334): duration:$duration ms, session_type:$sessionType")
    }

    /**
     * 记录OAID获取失败的错误代码和信息
     */
    fun getOAIDErrorReport(code: Int, msg: String) {
        // This is a custom event, as the log line says. It names the event by a string and carries
        // no numeric point ID, page or action, only the error code and message.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .m("chat_page_Diandian_oaid_error_report")
                .j("code", code)
                .l("msg", msg)
        )
        Log.i("dian-tracker", "获取oaid失败上报(自定义点位): code:$code msg:$msg")
    }

    /**
     * 点点对话页 - 首个气泡耗时上报
     *
     * 埋点类型: 自定义
     *
     * @param duration 耗时长度(ms)
     * @param source 扩展字段
     */
    fun firstBubbleDuration(duration: Long, source: String? = null) {
        // A null source is reported as "0". The tracker event and the APM event below both use
        // this same value, so the two always agree.
        val reportSource = source ?: "0"
        // This is also a custom event named by a string, with no numeric point ID, page or action.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .m("chat_page_Diandian_first_bubble")
                .k("duration", duration)
                .l("source", reportSource)
        )
        // The duration goes to the APM call twice, once inside the field map and once as the last
        // argument. Keep both in step if the unit changes.
        BaseAPMTracker.recordNorthStarEvent(
            "diandian_and_chat_first_bubble_duration",
            "success",
            "diandian_chat",
            "lib_common",
            "UBATrackerUtils",
            mapOf(
                "duration" to duration,
                "source" to reportSource,
            ),
            duration
        )
        // This logs the raw source, not reportSource. A null source shows here as "null" while the
        // reports carry "0".
        Log.i("dian-tracker", "首个气泡耗时(自定义点位): duration:$duration ms, source:$source")
    }


    /**
     * 反馈页提交按钮点击
     * 点位 ID: 102787
     *
     * @param content 内容
     * @param fileId 文件ID
     * @param isSuccess 是否成功
     * @param imageUrls 图片地址列表
     * @param videoUrls 视频地址列表
     */
    fun feedbackSubmitClick(content: String, fileId: String, isSuccess: Boolean, imageUrls: List<String>, videoUrls: List<String>) {
        // 空列表上报空串，否则上报 JSON 数组字符串
        val imageUrlsString = if (imageUrls.isEmpty()) "" else { JSONArray(imageUrls).toString() }
        // With videoUrls = ["a", "b"] this gives the string ["a","b"]. With an empty list it gives
        // "", never "[]".
        val videoUrlsString = if (videoUrls.isEmpty()) "" else { JSONArray(videoUrls).toString() }
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(102787)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
                .l("content", content)
                .l("file_id", fileId)
                .g("is_success", isSuccess)
                .l("image_urls", imageUrlsString)
                .l("video_urls", videoUrlsString)
        )
        // The log carries the full feedback content and both URL strings.
        XHSLog.r("dian-tracker", "反馈页提交按钮点击(102787): content:$content fileId:$fileId isSuccess:$isSuccess imageUrls:$imageUrlsString videoUrls:$videoUrlsString")
    }

    /**
     * 反馈面板曝光
     * 点位 ID: 113343
     */
    fun feedbackPanelImpression(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        messageId: String,
        answerMessageId: String,
        answerMessageOrder: Long,
        bubbleType: String
    ) {
        // This also uses "dots_new_chat_page". answerMessageOrder is the only numeric field in
        // this event, and the rest are strings sent even when empty.
        TrackerBiz.r().n(
            TrackerEventDetail.Builder.b()
                .o(113343)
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
        )
        XHSLog.r("dian-tracker", "反馈面板曝光(113343): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId messageId:$messageId answerMessageId:$answerMessageId answerMessageOrder:$answerMessageOrder bubbleType:$bubbleType")
    }

}

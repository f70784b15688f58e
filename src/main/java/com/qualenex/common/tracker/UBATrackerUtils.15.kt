package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Stateless holder: every call builds a new chain, passes it to TrackerBiz.r().n(...), then writes
 * one log line. Nothing here caches or deduplicates, so calling a method twice submits twice.
 */
object UBATrackerUtils {
    // 推送权限弹窗场景类型
    enum class PushPermissionDialogScene(val value: String) {
        /**
         * The value strings, not the constant names, are what reach the "scene" key in 95179.
         * Renaming a constant leaves the data unchanged; editing a string changes it.
         */
        FIRST_TIME("first_time"),
        DEEP_RESEARCH("deep_research"),
        TASK("task")
    }

    // 双列推荐卡曝光(102282)
    fun doubleColRecommendCardImpression(chatId: String, skillId: String, skillSessionId: String, sessionType: String, messageId: String, skuNum: String) {
        // Unlike most events here, session_type is always attached, even when sessionType is
        // empty.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(102282)
                    .f("chat_page")
                    .d(TrackLite.Action.IMPRESSION)
                    .e("")
                    .l("chat_id", chatId)
                    .l("skill_id", skillId)
                    .l("skill_session_id", skillSessionId)
                    .l("session_type", sessionType)
                    .l("message_id", messageId)
                    .l("sku_num", skuNum)
            )
        // The number in each header comment and each log text repeats the number passed in the
        // builder chain. Change all three together so the logs keep matching the submitted events.
        XHSLog.r("dian-tracker", "双列推荐卡(102282): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuNum:$skuNum")
    }

    // 双列推荐卡笔记图点击(102283)
    fun doubleColRecommendCardNoteImgClick(chatId: String, skillId: String, skillSessionId: String, sessionType: String, messageId: String, skuId: String) {
        // This event sends "sku_id", while 102282 sends "sku_num". Both keys are always set, empty
        // or not.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(102283)
                    .f("chat_page")
                    .d(TrackLite.Action.CLICK)
                    .e("")
                    .l("chat_id", chatId)
                    .l("skill_id", skillId)
                    .l("skill_session_id", skillSessionId)
                    .l("session_type", sessionType)
                    .l("message_id", messageId)
                    .l("sku_id", skuId)
            )
        XHSLog.r("dian-tracker", "双列推荐卡笔记图(102283): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuId:$skuId")
    }

    // 图片查看页面下载图片点击(82840)
    fun downloadImageClick(
        sessionType: String,
        imageId: String,
        imageIndex: String,
        sugType: String,
        entranceImagePreview: String,
        saveSource: String,
        isAiCreate: Boolean,
        messageId: String,
        isDotsSend: Boolean,
        triggerAction: String
    ) {
        // session_type is attached only when sessionType is non-empty, so an empty value leaves
        // the key out rather than sending "". The log line below still prints it either way.
        // isAiCreate and isDotsSend go through g, while every String value in this file goes
        // through l.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(82840)
                    .f("chat_page")
                    .e("")
                    .l("image_id", imageId)
                    .l("image_index", imageIndex)
                    .l("sug_type", sugType)
                    .l("entrance_image_preview", entranceImagePreview)
                    .l("save_source", saveSource)
                    .g("is_ai_create", isAiCreate)
                    .l("message_id", messageId)
                    .g("is_dots_send", isDotsSend)
                    .l("trigger_action", triggerAction)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "图片查看页面下载图片点击(82840): image_id:$imageId, image_index:$imageIndex, sug_type:$sugType, entrance_image_preview:$entranceImagePreview, save_source:$saveSource, is_ai_create:$isAiCreate, message_id:$messageId, is_dots_send:$isDotsSend, trigger_action:$triggerAction, session_type:$sessionType")
    }

    // 攻略模式下首条query发送(95853)
    fun drFirstQuerySend(content: String, researchId: String, msgId: String, sessionType: String) {
        // The message id goes under "msg_id" here and in 95854, but under "message_id" in the card
        // and image events.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95853)
                    .f("chat_page")
                    .e("")
                    .l("content", content)
                    .l("research_id", researchId)
                    .l("msg_id", msgId)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "攻略模式下首条query发送(95853): content:$content, researchId:$researchId, msgId:$msgId, session_type:$sessionType")
    }

    // drpush授权弹窗曝光(95177)
    fun drPushDialogImpression(sessionType: String, scene: String, chatId: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95177)
                    .f("chat_page")
                    .e("")
                    .d(TrackLite.Action.IMPRESSION)
                    .l("scene", scene)
                    .l("chat_id", chatId)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "drpush授权弹窗曝光(95177): sessionType:$sessionType, scene:$scene, chatId:$chatId")
    }

    // drpush授权弹窗按钮点击(95178)
    fun drPushDialogClick(isAllow: Boolean, sessionType: String, scene: String, chatId: String) {
        // The Boolean becomes a string: true gives "allow" and false gives "not_allow". No other
        // value can reach "input_type".
        val inputType = if (isAllow) "allow" else "not_allow"
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95178)
                    .f("chat_page")
                    .e("")
                    .d(TrackLite.Action.CLICK)
                    .l("input_type", inputType)
                    .l("scene", scene)
                    .l("chat_id", chatId)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        // The log prints the mapped string rather than the raw Boolean, matching what was sent.
        Log.i("dian-tracker", "drpush授权弹窗按钮点击(95178): input_type:$inputType, session_type:$sessionType, scene:$scene, chat_id:$chatId")
    }

    // 通知权限授权半层曝光(95179)
    fun drPushPreRequestPermissionDialogImpression(scene: PushPermissionDialogScene, sessionType: String, chatId: String) {
        // Here scene is the enum, so only its three strings can be sent. drPushDialogImpression
        // and drPushDialogClick take a free String for the same key.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95179)
                    .f("chat_page")
                    .e("")
                    .d(TrackLite.Action.IMPRESSION)
                    .l("scene", scene.value)
                    .l("chat_id", chatId)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "通知权限授权半层曝光(95179): scene:${scene.value}, session_type:$sessionType, chat_id:$chatId")
    }

    // 通知权限授权半层按钮点击(95180)
    fun drPushPreRequestPermissionDialogClick(sessionType: String) {
        // The only argument-driven key is session_type. With an empty sessionType, nothing from
        // the caller is attached.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95180)
                    .f("chat_page")
                    .e("")
                    .d(TrackLite.Action.CLICK)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "通知权限授权半层按钮点击(95180), session_type:$sessionType")
    }

    // 图片拦截toast曝光(95221)
    fun drImageBlockToastImpression(toast: String, sessionType: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95221)
                    .f("chat_page")
                    .e("")
                    .d(TrackLite.Action.IMPRESSION)
                    .l("toast", toast)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "图片拦截toast曝光(95221): toast:$toast, session_type:$sessionType")
    }

    // 攻略模式次数耗尽toast曝光(95222)
    fun drRunOutToastImp(sessionType: String) {
        // As in 95180, an empty sessionType leaves only the fixed fields of the chain.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95222)
                    .f("chat_page")
                    .e("")
                    .d(TrackLite.Action.IMPRESSION)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "攻略模式次数耗尽toast曝光(95222), session_type:$sessionType")
    }

    // 中断攻略模式弹窗曝光(93848)
    fun drInterruptCDialogShow(researchId: String, modeType: String, type: String, sessionType: String) {
        // The exposure, confirm and cancel events share one parameter list and key set, differing
        // only in the number passed.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(93848)
                    .f("chat_page")
                    .e("")
                    .l("research_id", researchId)
                    .l("interrupt_type", modeType)
                    .l("type", type)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "中断攻略模式弹窗曝光(93848)researchId:$researchId,modeType:$modeType,type:$type, session_type:$sessionType")
    }

    // 中断攻略模式弹窗确认点击(93842)
    fun drInterruptConfirmClick(researchId: String, modeType: String, type: String, sessionType: String) {
        // modeType is sent under the key "interrupt_type", not "mode_type". The 93848 and 93843
        // events use the same mapping, so keep all three in step.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(93842)
                    .f("chat_page")
                    .e("")
                    .l("research_id", researchId)
                    .l("interrupt_type", modeType)
                    .l("type", type)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "中断攻略模式弹窗确认点击(93842): researchId:$researchId,modeType:$modeType,type:$type, session_type:$sessionType")
    }

    // 中断攻略模式弹窗取消点击(93843)
    fun drInterruptCancelClick(researchId: String, modeType: String, type: String, sessionType: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(93843)
                    .f("chat_page")
                    .e("")
                    .l("research_id", researchId)
                    .l("interrupt_type", modeType)
                    .l("type", type)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "中断攻略模式弹窗取消点击(93843): researchId:$researchId,modeType:$modeType,type:$type, session_type:$sessionType")
    }

    // 再试一次按钮点击(93847)
    fun drRetryClick(researchId: String, sessionType: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(93847)
                    .f("chat_page")
                    .e("")
                    .l("research_id", researchId)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "再试一次按钮点击(93847): researchId:$researchId, session_type:$sessionType")
    }

    // dr任务进行时发送普通模式query(95854)
    fun drNormalQueryDuringTask(content: String, researchId: String, msgId: String, sessionType: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(95854)
                    .f("chat_page")
                    .e("")
                    .l("content", content)
                    .l("research_id", researchId)
                    .l("msg_id", msgId)
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "dr任务进行时发送普通模式query(95854): content:$content, researchId:$researchId, msgId:$msgId, session_type:$sessionType")
    }

    // Sug列表曝光(93864)
    fun drSugListImpShow(sessionType: String, scene: String) {
        // Each optional key is checked on its own. An empty sessionType or an empty scene drops
        // only that key, so the event may carry both, one or neither.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(93864)
                    .f("chat_page")
                    .e("")
                    .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
                    .apply { if (scene.isNotEmpty()) l("scene", scene) }
            )
        Log.i("dian-tracker", "Sug列表曝光(93864), session_type:$sessionType, scene:$scene")
    }

    // DR TopBar展示曝光(95175)
    fun drTopBarShow(researchId: String, sessionType: String) {
        TrackerBiz.r()
            .n(TrackerEventDetail.Builder.b()
                .o(95175)
                .f("chat_page")
                .e("")
                .l("research_id", researchId)
                .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "DR TopBar展示曝光(95175): researchId:$researchId, session_type:$sessionType")
    }

    // DR TopBar点击(95176)
    fun drTopBarClick(researchId: String, sessionType: String) {
        TrackerBiz.r()
            .n(TrackerEventDetail.Builder.b()
                .o(95176)
                .f("chat_page")
                .e("")
                .l("research_id", researchId)
                .apply { if (sessionType.isNotEmpty()) l("session_type", sessionType) }
            )
        Log.i("dian-tracker", "DR TopBar点击(95176): researchId:$researchId, session_type:$sessionType")
    }

    // 侧边栏Appear(79332)
    fun drawerAppear(openType: String) {
        // None of the drawer events carry a session_type key, whatever the caller's session.
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(79332)
                    .f("chat_page")
                    .d(TrackLite.Action.IMPRESSION)
                    .e("")
                    .l("open_type", openType)
            )
        XHSLog.r("dian-tracker", "侧边栏Appear(79332): openType:$openType")
    }

    // 侧边栏功能曝光(100133)
    fun drawerFunctionImpression(channelTabType: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(100133)
                    .f("chat_page")
                    .d(TrackLite.Action.IMPRESSION)
                    .e("")
                    .l("channel_tab_type", channelTabType)
            )
        XHSLog.r("dian-tracker", "侧边栏功能曝光(100133): channel_tab_type=$channelTabType")
    }

    // 侧边栏功能点击(100132)
    fun drawerFunctionClick(channelTabType: String) {
        TrackerBiz.r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(100132)
                    .f("chat_page")
                    .d(TrackLite.Action.CLICK)
                    .e("")
                    .l("channel_tab_type", channelTabType)
            )
        XHSLog.r("dian-tracker", "侧边栏功能点击(100132): channel_tab_type=$channelTabType")
    }

    // 侧边栏扫一扫点击(100913)
    fun drawerScanClick() {
        // Takes no parameters, so every call submits identical data.
        TrackerBiz.r()
            .n(TrackerEventDetail.Builder.b()
                .o(100913)
                .f("chat_page")
                .d(TrackLite.Action.CLICK)
                .e("")
            )
        XHSLog.r("dian-tracker", "侧边栏扫一扫点击(100913)")
    }

}

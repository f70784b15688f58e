package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Stateless helpers. Each method builds one tracker event with a fixed event id and page instance,
 * sends it through the shared TrackerBiz instance, then logs it under the "dian-tracker" tag.
 */
open class UBATrackerUtils {
    fun shareButtonImpression(pageStatus:String, sourceContent:String, searchResultSource:String, dotsSessionId:String) {
        // If the proxy reports it handled the call, this method sends no event and writes no log.
        // Each method passes its own id to the proxy, and these ids are distinct across the class.
        // Keep them distinct when adding a method.
        if (PatchProxy.proxyVoid4Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 11906)) {
            return
        }
        // This is the only event in this class reported under dots_new_chat_page. Every other
        // method uses chat_page.
        val eventId = 113339
        val pageInstance = "dots_new_chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withAction(TrackLite.Action.IMPRESSION)
                .withExtra("")
                .putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog("dian-tracker", "分享按钮曝光($eventId): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    fun shareIconClick(messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid2Para(messageId, sessionType, this, UBATrackerUtils::class.java, 10831)) {
            return
        }
        val eventId = 92591
        val pageInstance = "chat_page"
        // No action is set on this builder. The same holds for every share method except
        // shareButtonImpression, and for startRecord. The guide card, sidebar, entrance, sub-chat
        // and order card methods set IMPRESSION or CLICK explicitly.
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("message_id", messageId)
        // An empty session type leaves the key out entirely rather than sending an empty value, so
        // the event simply lacks session_type.
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // The share methods and startRecord log through android.util.Log. The methods from
        // showGuideCardImpression on use XHSLog.infoAppLog. Both use the "dian-tracker" tag, so
        // one tag filter covers every event here.
        Log.i("dian-tracker", "富文本底部分享按钮点击($eventId): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * itemNum is widened to Long for item_num, so 12 becomes 12L and cannot overflow. duration is
     * passed through as given, with no unit conversion here.
     */
    fun shareImageTimeConsuming(type:String, status:String, itemNum:Int, duration:Long) {
        if (PatchProxy.proxyVoid4Para(type, status, itemNum, duration, this, UBATrackerUtils::class.java, 11009)) {
            return
        }
        val eventId = 95635
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withExtra("")
                .putString("type", type)
                .putString("status", status)
                .putLong("item_num", itemNum.toLong())
                .putLong("duration", duration)
        )
        Log.i("dian-tracker", "生成长图/小红书笔记耗时($eventId): type:$type status:$status itemNum:$itemNum duration:$duration")
    }


    fun shareLinkClick(messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid2Para(messageId, sessionType, this, UBATrackerUtils::class.java, 10704)) {
            return
        }
        val eventId = 65774
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "复制链接按钮按钮($eventId): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * source is always sent, even when empty. Only session_type is dropped when empty.
     */
    fun shareMomentClick(messageId: String, source: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(messageId, source, sessionType, this, UBATrackerUtils::class.java, 10710)) {
            return
        }
        val eventId = 92593
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("message_id", messageId)
            .putString("source", source)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享到朋友圈按钮($eventId): messageId:$messageId ，source: $source, session_type:$sessionType")
    }

    fun sharePanelClick(
        buttonName:String,
        triggerAction:String,
        pageSource:String,
        subjectType:String?,
        subDetailNumber:Int,
        sessionId:String,
        messageId:String,
        title:String,
        content:String,
        tag:String
    ) {
        // Methods with more than four parameters pass their arguments to the proxy as an array.
        // The array order matches the parameter list.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(buttonName, triggerAction, pageSource, subjectType, subDetailNumber, sessionId, messageId, title, content, tag), this, UBATrackerUtils::class.java, 10997)) {
            return
        }
        val eventId = 95308
        val pageInstance = "chat_page"
        // subDetailNumber is sent under the key subject_detail_num; the key does not follow the
        // parameter name.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("button_name", buttonName)
            .putString("trigger_action", triggerAction)
            .putString("page_source", pageSource)
            .putInt("subject_detail_num", subDetailNumber)
        // Only null leaves out subject_type. An empty string is still put. This differs from
        // sessionId, messageId, title, content and tag below, which are left out when empty.
        if (subjectType != null) {
            builder.putString("subject_type", subjectType)
        }
        if (sessionId.isNotEmpty()) {
            builder.putString("session_id", sessionId)
        }
        if (messageId.isNotEmpty()) {
            builder.putString("message_id", messageId)
        }
        if (title.isNotEmpty()) {
            builder.putString("title", title)
        }
        if (content.isNotEmpty()) {
            builder.putString("content", content)
        }
        if (tag.isNotEmpty()) {
            builder.putString("tag", tag)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享面板点击($eventId): buttonName:$buttonName triggerAction:$triggerAction pageSource:$pageSource subject_type:$subjectType subDetailNumber:$subDetailNumber sessionId:$sessionId messageId:$messageId title:$title content:$content tag:$tag")
    }


    /**
     * isGodCameraMsg goes out as a boolean. image_id and message_id are always sent even when
     * empty; only session_type is conditional.
     */
    fun sharePanelExpose(triggerAction: String, pageSource: String, imageId: String, messageId: String, isGodCameraMsg: Boolean, sessionType: String) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(triggerAction, pageSource, imageId, messageId, isGodCameraMsg, sessionType), this, UBATrackerUtils::class.java, 10994)) {
            return
        }
        val eventId = 95307
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("trigger_action", triggerAction)
            .putString("page_source", pageSource)
            .putString("image_id", imageId)
            .putString("message_id", messageId)
            .putBoolean("is_god_camera_msg", isGodCameraMsg)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        // The log text here is the same as in shareViewShow. Only the event id in parentheses
        // tells the two apart in the log.
        Log.i("dian-tracker", "分享面板曝光($eventId): triggerAction:$triggerAction pageSource:$pageSource imageId:$imageId messageId:$messageId isGodCameraMsg:$isGodCameraMsg sessionType:$sessionType")
    }


    fun sharePanelIconImpression(
        buttonName:String,
        triggerAction:String,
        pageSource:String,
        subjectType:String?,
        subDetailNumber:Int,
        sessionId:String,
        messageId:String,
        title:String,
        content:String,
        tag:String
    ) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(buttonName, triggerAction, pageSource, subjectType, subDetailNumber, sessionId, messageId, title, content, tag), this, UBATrackerUtils::class.java, 11003)) {
            return
        }
        val eventId = 117175
        val pageInstance = "chat_page"
        // The fields and the empty/null rules match sharePanelClick. Only the event id and log
        // text differ, so keep the two in step.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("button_name", buttonName)
            .putString("trigger_action", triggerAction)
            .putString("page_source", pageSource)
            .putInt("subject_detail_num", subDetailNumber)
        // Same rule as sharePanelClick: null omits subject_type, but an empty string is still put.
        if (subjectType != null) {
            builder.putString("subject_type", subjectType)
        }
        if (sessionId.isNotEmpty()) {
            builder.putString("session_id", sessionId)
        }
        if (messageId.isNotEmpty()) {
            builder.putString("message_id", messageId)
        }
        if (title.isNotEmpty()) {
            builder.putString("title", title)
        }
        if (content.isNotEmpty()) {
            builder.putString("content", content)
        }
        if (tag.isNotEmpty()) {
            builder.putString("tag", tag)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享面板icon曝光($eventId): buttonName:$buttonName triggerAction:$triggerAction pageSource:$pageSource subject_type:$subjectType subDetailNumber:$subDetailNumber sessionId:$sessionId messageId:$messageId title:$title content:$content tag:$tag")

    }

    fun shareSaveClick(messageId: String, sessionType: String) {
        if (PatchProxy.proxyVoid2Para(messageId, sessionType, this, UBATrackerUtils::class.java, 10707)) {
            return
        }
        val eventId = 92594
        val pageInstance = "chat_page"
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")
            .putString("message_id", messageId)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "保存图片到本地按钮($eventId): messageId:$messageId, session_type:$sessionType")
    }

    /**
     * msgId is sent under message_id, the same key the other share events use. input_type is
     * always sent, even when empty.
     */
    fun shareViewShow(msgId: String, inputType: String) {
        if (PatchProxy.proxyVoid2Para(msgId, inputType, this, UBATrackerUtils::class.java, 10566)) {
            return
        }
        val eventId = 82108
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withExtra("")
                .putString("message_id", msgId)
                .putString("input_type", inputType)
        )
        // The log text matches sharePanelExpose; the event id in parentheses distinguishes them.
        Log.i("dian-tracker", "分享面板曝光($eventId): messageId:${msgId} inputType:$inputType")
    }

    /**
     * Same shape as shareMomentClick: source always sent, session_type only when non-empty.
     */
    fun shareWechatClick(messageId: String, source: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(messageId, source, sessionType, this, UBATrackerUtils::class.java, 10699)) {
            return
        }
        val eventId = 65775
        val pageInstance = "chat_page"
        val builder: TrackerEventDetail.Builder = TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withExtra("")
                .putString("message_id", messageId)
                .putString("source", source)
        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }
        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "分享至微信好友按钮($eventId): messageId:$messageId , source: $source, session_type:$sessionType")
    }
    // ========== 功能引导卡片相关埋点 ==========

    /**
     * 功能引导卡片曝光
     */
    fun showGuideCardImpression(templateId: String, objectPosition: Int) {
        if (PatchProxy.proxyVoid2Para(templateId, objectPosition, this, UBATrackerUtils::class.java, 11512)) {
            return
        }
        val eventId = 104528
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withAction(TrackLite.Action.IMPRESSION)
                .withExtra("")
                .putString("template_id", templateId)
                .putInt("object_position", objectPosition)
        )
        XHSLog.infoAppLog("dian-tracker", "功能引导卡片曝光($eventId): templateId:$templateId objectPosition:$objectPosition")
    }

    // ========== 侧边栏搜索相关埋点 ==========

    /**
     * 侧边栏搜索曝光
     */
    fun sidebarSearchImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 11532)) {
            return
        }
        val eventId = 105299
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withAction(TrackLite.Action.IMPRESSION)
                .withExtra("")
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏搜索曝光($eventId)")
    }

    /**
     * 侧边栏搜索点击
     */
    fun sidebarSearchClick() {
        // This event carries no fields. It differs from sidebarSearchImpression only in event id
        // and action.
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 11533)) {
            return
        }
        val eventId = 105300
        val pageInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withAction(TrackLite.Action.CLICK)
                .withExtra("")
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏搜索点击($eventId)")
    }

    // ========== 侧边栏任务更新下挂相关埋点 ==========

    /**
     * 侧边栏任务更新下挂点击
     * @param taskTitle 任务标题
     * @param taskId 任务ID
     */
    fun sidebarTaskUpdateClick(taskTitle: String, taskId: String) {
        if (PatchProxy.proxyVoid2Para(taskTitle, taskId, this, UBATrackerUtils::class.java, 11341)) {
            return
        }
        val eventId = 100622
        // Despite its name, this value is set as the page instance, exactly like pageInstance in
        // the other methods.
        val sectionInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(sectionInstance)
                .withExtra("")
                .withAction(TrackLite.Action.CLICK)
                .putString("task_title", taskTitle)
                .putString("task_id", taskId)
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏任务更新下挂点击($eventId): task_title:$taskTitle, task_id:$taskId")
    }

    /**
     * 侧边栏任务更新下挂曝光
     * @param taskTitle 任务标题
     * @param taskId 任务ID
     */
    fun sidebarTaskUpdateImpression(taskTitle: String, taskId: String) {
        if (PatchProxy.proxyVoid2Para(taskTitle, taskId, this, UBATrackerUtils::class.java, 11345)) {
            return
        }
        val eventId = 100623
        val sectionInstance = "chat_page"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(sectionInstance)
                .withExtra("")
                .withAction(TrackLite.Action.IMPRESSION)
                .putString("task_title", taskTitle)
                .putString("task_id", taskId)
        )
        XHSLog.infoAppLog("dian-tracker", "侧边栏任务更新下挂曝光($eventId): task_title:$taskTitle, task_id:$taskId")
    }

    // ========== Loading富文本来源入口埋点 ==========

    /**
     * Loading富文本来源入口曝光
     */
    fun sourceEntranceImpression(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11243)) {
            return
        }
        val eventId = 98624
        val pageInstance = "chat_page"

        // Unlike the share events, the action is set here before the optional session_type is
        // added.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog("dian-tracker", "loading富文本来源入口曝光($eventId), session_type:$sessionType")
    }

    /**
     * Loading富文本来源入口点击
     */
    fun sourceEntranceClick(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11246)) {
            return
        }
        val eventId = 98625
        val pageInstance = "chat_page"

        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog("dian-tracker", "loading富文本来源入口点击($eventId), session_type:$sessionType")
    }

    // ========== 子对话埋点 ==========

    /**
     * 子对话返回按钮点击
     */
    fun subChatBackClick(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 11311)) {
            return
        }
        val eventId = 100135
        val pageInstance = "chat_page"

        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        XHSLog.infoAppLog("dian-tracker", "子对话返回按钮点击($eventId): sessionType:$sessionType")
    }

    // ========== 下单卡组件埋点 ==========

    /**
     * 下单卡声明信息点击
     */
    fun statementInfoClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // Unlike the share and entrance events, every field here is sent even when empty,
        // including session_type. A caller with no session type still produces the key.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(chatId, skuId, skillId, skillSessionId, sessionType, messageId, selectedSkuId), this, UBATrackerUtils::class.java, 11386)) {
            return
        }
        val eventId = 101180
        val pageInstance = "chat_page"

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withAction(TrackLite.Action.CLICK)
                .withExtra("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog("dian-tracker", "下单卡声明信息($eventId): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    /**
     * 下单卡规格选择确认
     */
    fun specConfirmClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // The field list matches statementInfoClick exactly; only the event id and log text
        // differ. Change both methods together.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(chatId, skuId, skillId, skillSessionId, sessionType, messageId, selectedSkuId), this, UBATrackerUtils::class.java, 11388)) {
            return
        }
        val eventId = 101181
        val pageInstance = "chat_page"

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .withEventId(eventId)
                .withPageInstance(pageInstance)
                .withAction(TrackLite.Action.CLICK)
                .withExtra("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog("dian-tracker", "下单卡规格选择确认($eventId): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    /**
     * 语音按钮长按点击
     */
    fun startRecord(sessionType: String) {
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10603)) {
            return
        }
        val eventId = 68091
        val pageInstance = "chat_page"

        val builder = TrackerEventDetail.Builder.newBuilder()
            .withEventId(eventId)
            .withPageInstance(pageInstance)
            .withExtra("")

        if (sessionType.isNotEmpty()) {
            builder.putString("session_type", sessionType)
        }

        TrackerBiz.getInstance().track(builder)
        Log.i("dian-tracker", "语音按钮长按点击($eventId): , session_type:$sessionType")
    }

}

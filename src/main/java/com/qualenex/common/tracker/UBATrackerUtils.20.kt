package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

// Sends chat page, note and order tracking events.
class UBATrackerUtils {
    /**
     * Each id below is sent as the event id and also printed in parentheses in that event's log
     * line. The first two constants share a comment, but notesTwoColsClick uses
     * EVENT_ID_NOTES_TWO_COLS and notesTwoColsExpose uses EVENT_ID_NOTES_TWO_COLS_EXPOSE.
     */
    companion object {
        /**
         * Shared by both Log.i and XHSLog.infoAppLog calls, so filtering on this tag finds every
         * event this class records, whichever logger wrote it.
         */
        private const val TAG = "dian-tracker"

        // 相关笔记 双列
        private const val EVENT_ID_NOTES_TWO_COLS = 63920

        // 相关笔记 双列
        private const val EVENT_ID_NOTES_TWO_COLS_EXPOSE = 91459

        // 解析事件内部消息完成
        private const val EVENT_ID_PARSE_MESSAGE_STATUS = 88550

        // 相关笔记双列停留时长
        private const val EVENT_ID_NOTES_PAGES_DURATION_IMPRESSION = 98642

        // 相关笔记双列思考过程入口
        private const val EVENT_ID_NOTES_PAGES_THINKING_IMPRESSION = 98626

        // 相关笔记双列思考过程入口
        private const val EVENT_ID_NOTES_PAGES_THINKING_CLICK = 98627

        // 通知权限弹窗申请
        private const val EVENT_ID_NOTIFICATION_PERMISSION_REQUEST = 93937

        // 通知权限弹窗点击同意
        private const val EVENT_ID_NOTIFICATION_PERMISSION_AGREE = 93938

        // 通知权限弹窗点击不同意
        private const val EVENT_ID_NOTIFICATION_PERMISSION_DENY = 93939

        // 下单卡点击下单按钮
        private const val EVENT_ID_ORDER_SUBMIT_CLICK = 101175

        // 下单卡曝光
        private const val EVENT_ID_ORDER_CARD_IMPRESSION = 101194

        // 支付成功
        private const val EVENT_ID_PAY_SUCCESS_CLICK = 101345

        // 下单成功
        private const val EVENT_ID_ORDER_SUCCESS_CLICK = 101344

        // 多选按钮点击
        private const val EVENT_ID_MULTIPLE_ICON_CLICK = 82842

        // 点点对话页删除多选框点击
        private const val EVENT_ID_CHAT_PAGE_MULTI_DELETE_CHECKBOX_CLICK = 96664

        //笔记按钮曝光
        private const val EVENT_ID_NOTE_BUTTON_IMPRESSION = 113225
        //笔记按钮点击
        private const val EVENT_ID_NOTE_BUTTON_CLICK = 113226
        //笔记删除按钮曝光
        private const val EVENT_ID_NOTE_DELETE_IMPRESSION = 113228
        //笔记删除按钮点击
        private const val EVENT_ID_NOTE_DELETE_CLICK = 113229
        //我的创作图片曝光
        private const val EVENT_ID_MY_CREATIVE_IMAGES_IMPRESSION = 104532
        //我的创作图片点击
        private const val EVENT_ID_MY_CREATIVE_IMAGES_CLICK = 104531
    }

    //点击删除多选框
    fun multiDeleteCheckBoxClick(type: String, sessionType: String) {
        // When PatchProxy returns true the method ends here and sends no event and writes no log.
        // The last argument is this method's own number, and every method in the class passes a
        // different one, so a copied method needs a new one.
        if (PatchProxy.proxyVoid2Para(type, sessionType, this, UBATrackerUtils::class.java, 11014)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_CHAT_PAGE_MULTI_DELETE_CHECKBOX_CLICK)
                .setPageInstance("chat_page").setPageId("").setAction(TrackLite.Action.CLICK).putString("channel_tab_type", type)
                .apply {
                    // session_type is only put when sessionType is non-empty. An empty value
                    // therefore gives an event with no session_type key at all, not an empty
                    // string.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        // The log line is written after track(), so if tracking throws, no log line appears. The
        // log prints sessionType even when it was left out of the event.
        Log.i(
            TAG, "点点对话页删除多选框点击(" + EVENT_ID_CHAT_PAGE_MULTI_DELETE_CHECKBOX_CLICK + ")" +
                    ",channel_tab_type:" + type + ", session_type:" + sessionType
        )
    }

    //复选框按钮点击
    fun multipleIconClick(msgId: String, inputType: String, sessionType: String) {
        if (PatchProxy.proxyVoid3Para(
                msgId,
                inputType,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10662
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_MULTIPLE_ICON_CLICK).setPageInstance("chat_page")
                .setPageId("").putString("message_id", msgId).putString("input_type", inputType)
                .apply {
                    // Empty sessionType leaves session_type off the event, while message_id and
                    // input_type are always put, even when empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "复选框按钮点击(" + EVENT_ID_MULTIPLE_ICON_CLICK + "): messageId:" +
                    msgId + " inputType:" + inputType +
                    ", session_type:" + sessionType
        )
    }

    // 支付成功
    fun paySuccessClick(
        chatId: String,
        sessionType: String,
        orderId: String,
        payType: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        errorCode: Long,
        selectedSkuId: String
    ) {
        // PatchProxy gets every parameter boxed into an Any array, in declaration order. If a
        // parameter is added, removed or reordered, this array has to change to match. A true
        // result returns at once, so neither the event nor the log line is produced.
        if (PatchProxy.proxyVoid(
                arrayOf<Any>(
                    chatId,
                    sessionType,
                    orderId,
                    payType,
                    skuId,
                    skillId,
                    skillSessionId,
                    errorCode,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11444
            )
        ) {
            return
        }
        // Order events put session_type unconditionally, so an empty sessionType is sent as an
        // empty string here. The chat page events with the isNotEmpty check leave the key out
        // instead.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_PAY_SUCCESS_CLICK).setPageInstance("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setPageId("")
                .putString("chat_id", chatId)
                .putString("session_type", sessionType)
                .putString("order_id", orderId)
                .putString("pay_type", payType)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putLong("error_code", errorCode)
                .putString("selected_sku_id", selectedSkuId)
        )
        // errorCode is joined into the text by string concatenation, so a code of 0 prints as
        // "errorCode:0".
        XHSLog.infoAppLog(
            TAG,
            "支付成功(" + EVENT_ID_PAY_SUCCESS_CLICK + "): chatId:" + chatId +
                    " sessionType:" + sessionType +
                    " orderId:" + orderId +
                    " payType:" + payType +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " errorCode:" + errorCode +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    // 下单成功
    fun orderSuccessClick(
        orderId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        chatId: String,
        errorCode: Long,
        selectedSkuId: String
    ) {
        // Same rule as the other array calls: the nine values follow the parameter order, with
        // errorCode boxed from Long to fit the Any array. A true result skips both the event and
        // the log.
        if (PatchProxy.proxyVoid(
                arrayOf<Any>(
                    orderId,
                    skuId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    chatId,
                    errorCode,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11441
            )
        ) {
            return
        }
        // session_type and every other key are always put, even when empty, as in the other order
        // events.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_ORDER_SUCCESS_CLICK).setPageInstance("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setPageId("")
                .putString("order_id", orderId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("chat_id", chatId)
                .putLong("error_code", errorCode)
                .putString("selected_sku_id", selectedSkuId)
        )
        // The log lists fields in the order they were put on the event.
        XHSLog.infoAppLog(
            TAG,
            "下单成功(" + EVENT_ID_ORDER_SUCCESS_CLICK + "): orderId:" + orderId +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " sessionType:" + sessionType +
                    " messageId:" + messageId +
                    " chatId:" + chatId +
                    " errorCode:" + errorCode +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    // 下单卡曝光
    fun orderCardImpression(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        // The seven parameters are listed in declaration order. On a true result nothing is
        // tracked or logged.
        if (PatchProxy.proxyVoid(
                arrayOf<Any>(
                    chatId,
                    skuId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11432
            )
        ) {
            return
        }
        // The order card is recorded as an IMPRESSION. The submit and success events use CLICK.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_ORDER_CARD_IMPRESSION).setPageInstance("chat_page")
                .setAction(TrackLite.Action.IMPRESSION)
                .setPageId("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog(
            TAG,
            "下单卡曝光(" + EVENT_ID_ORDER_CARD_IMPRESSION + "): chatId:" + chatId +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " sessionType:" + sessionType +
                    " messageId:" + messageId +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    // 下单卡下单按钮点击
    fun orderSubmitClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        payType: String,
        selectedSkuId: String
    ) {
        // The eight parameters are listed in declaration order, with payType seventh. On a true
        // result nothing is tracked or logged.
        if (PatchProxy.proxyVoid(
                arrayOf<Any>(
                    chatId,
                    skuId,
                    skillId,
                    skillSessionId,
                    sessionType,
                    messageId,
                    payType,
                    selectedSkuId
                ),
                this,
                UBATrackerUtils::class.java,
                11373
            )
        ) {
            return
        }
        // payType is sent as pay_type here and in paySuccessClick. orderSuccessClick and
        // orderCardImpression carry no pay_type.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_ORDER_SUBMIT_CLICK).setPageInstance("chat_page")
                .setAction(TrackLite.Action.CLICK)
                .setPageId("")
                .putString("chat_id", chatId)
                .putString("sku_id", skuId)
                .putString("skill_id", skillId)
                .putString("skill_session_id", skillSessionId)
                .putString("session_type", sessionType)
                .putString("message_id", messageId)
                .putString("pay_type", payType)
                .putString("selected_sku_id", selectedSkuId)
        )
        XHSLog.infoAppLog(
            TAG,
            "下单卡下单按钮(" + EVENT_ID_ORDER_SUBMIT_CLICK + "): chatId:" + chatId +
                    " skuId:" + skuId +
                    " skillId:" + skillId +
                    " skillSessionId:" + skillSessionId +
                    " sessionType:" + sessionType +
                    " messageId:" + messageId +
                    " payType:" + payType +
                    " selectedSkuId:" + selectedSkuId
        )
    }

    //通知权限弹窗点击同意
    fun notificationPermissionAgree(sessionType: String) {
        // On a true result the agree event is neither tracked nor logged.
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10940)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTIFICATION_PERMISSION_AGREE)
                .setPageInstance("chat_page").setPageId("")
                .apply {
                    // Empty sessionType sends the event with no session_type key, so the event
                    // then carries only its id and page.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "通知权限弹窗点击同意(" + EVENT_ID_NOTIFICATION_PERMISSION_AGREE + ")" +
                    ", session_type:" + sessionType
        )
    }

    //通知权限弹窗点击不同意
    fun notificationPermissionDeny(sessionType: String) {
        // On a true result the deny event is neither tracked nor logged.
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10944)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTIFICATION_PERMISSION_DENY)
                .setPageInstance("chat_page").setPageId("")
                .apply {
                    // Same rule as the agree event: session_type is only put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "通知权限弹窗点击不同意(" + EVENT_ID_NOTIFICATION_PERMISSION_DENY + ")" +
                    ", session_type:" + sessionType
        )
    }

    //通知权限弹窗申请
    fun notificationPermissionRequest(sessionType: String) {
        // On a true result the request event is neither tracked nor logged.
        if (PatchProxy.proxyVoid1Para(sessionType, this, UBATrackerUtils::class.java, 10935)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTIFICATION_PERMISSION_REQUEST)
                .setPageInstance("chat_page").setPageId("")
                .apply {
                    // Same rule: session_type is only put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "通知权限弹窗申请(" + EVENT_ID_NOTIFICATION_PERMISSION_REQUEST + ")" +
                    ", session_type:" + sessionType
        )
    }


    //我的创作图片曝光
    fun myCreativeImagesImpression(imageIndex: String, imageId: String) {
        // The index arrives as a String and is sent as given, so its format is set by the caller.
        if (PatchProxy.proxyVoid2Para(imageIndex, imageId, this, UBATrackerUtils::class.java, 11522)) {
            return
        }
        // image_index and image_id are always put, even when empty. This event has no session_type
        // key.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_MY_CREATIVE_IMAGES_IMPRESSION)
                .setPageInstance("chat_page").setAction(TrackLite.Action.IMPRESSION)
                .setPageId("").putString("image_index", imageIndex)
                .putString("image_id", imageId)
        )
        XHSLog.infoAppLog(
            TAG, "我的创作图片曝光(" + EVENT_ID_MY_CREATIVE_IMAGES_IMPRESSION + "): imageIndex:" +
                    imageIndex + " imageId:" + imageId
        )
    }


    //我的创作图片点击
    fun myCreativeImagesClick(imageIndex: String, imageId: String) {
        if (PatchProxy.proxyVoid2Para(imageIndex, imageId, this, UBATrackerUtils::class.java, 11519)) {
            return
        }
        // Same fields as the impression event. Only the event id and the CLICK action differ.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_MY_CREATIVE_IMAGES_CLICK)
                .setPageInstance("chat_page").setAction(TrackLite.Action.CLICK)
                .setPageId("").putString("image_index", imageIndex)
                .putString("image_id", imageId)
        )
        XHSLog.infoAppLog(
            TAG, "我的创作图片点击(" + EVENT_ID_MY_CREATIVE_IMAGES_CLICK + "): imageIndex:" +
                    imageIndex + " imageId:" + imageId
        )
    }

    //笔记按钮曝光
    fun noteButtonImpression(
        pageStatus: String, sourceContent: String,
        searchResultSource: String, dotsSessionId: String
    ) {
        // The four note button and note delete methods take the same four strings in the same
        // order, each with its own PatchProxy number.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12230
            )
        ) {
            return
        }
        // The note button and note delete events use page instance "dots_new_chat_page" rather
        // than "chat_page", so they are grouped apart from the other events here.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTE_BUTTON_IMPRESSION)
                .setPageInstance("dots_new_chat_page").setAction(TrackLite.Action.IMPRESSION)
                .setPageId("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            TAG, "笔记按钮曝光(" + EVENT_ID_NOTE_BUTTON_IMPRESSION + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId
        )
    }

    //笔记按钮点击
    fun noteButtonClick(
        pageStatus: String, sourceContent: String,
        searchResultSource: String, dotsSessionId: String
    ) {
        // Same four strings as noteButtonImpression, in the same order.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12232
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTE_BUTTON_CLICK)
                .setPageInstance("dots_new_chat_page").setAction(TrackLite.Action.CLICK)
                .setPageId("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            TAG, "笔记按钮点击(" + EVENT_ID_NOTE_BUTTON_CLICK + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId
        )
    }

    //笔记删除按钮曝光
    fun noteDeleteImpression(
        pageStatus: String, sourceContent: String,
        searchResultSource: String, dotsSessionId: String
    ) {
        // Same four strings as the note button methods, in the same order.
        if (PatchProxy.proxyVoid4Para(
                pageStatus,
                sourceContent,
                searchResultSource,
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                12235
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTE_DELETE_IMPRESSION)
                .setPageInstance("dots_new_chat_page").setAction(TrackLite.Action.IMPRESSION)
                .setPageId("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
        )
        XHSLog.infoAppLog(
            TAG, "笔记删除按钮曝光(" + EVENT_ID_NOTE_DELETE_IMPRESSION + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId
        )
    }

    //笔记删除按钮点击
    fun noteDeleteClick(
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String,
        noteNum: Int,
        noteContentType: String
    ) {
        // noteNum is an Int and is boxed to sit in the Any array beside the strings. The order
        // matches the parameter list.
        if (PatchProxy.proxyVoid(
                arrayOf<Any>(
                    pageStatus,
                    sourceContent,
                    searchResultSource,
                    dotsSessionId,
                    noteNum,
                    noteContentType
                ),
                this,
                UBATrackerUtils::class.java,
                12238
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTE_DELETE_CLICK)
                .setPageInstance("dots_new_chat_page").setAction(TrackLite.Action.CLICK)
                .setPageId("").putString("page_status", pageStatus)
                .putString("source_content", sourceContent)
                .putString("search_result_source", searchResultSource)
                .putString("dots_session_id", dotsSessionId)
                .putString("note_content_type", noteContentType)
        )
        XHSLog.infoAppLog(
            TAG, "笔记删除按钮点击(" + EVENT_ID_NOTE_DELETE_CLICK + "): pageStatus:" + pageStatus +
                    " sourceContent:" + sourceContent + " searchResultSource:" + searchResultSource +
                    " dotsSessionId:" + dotsSessionId + " noteNum:" + noteNum + " noteContentType:" + noteContentType
        )
    }

    //相关笔记双列点击
    fun notesTwoColsClick(nextUrl: String, messageId: String, itemIndex: String, source: String, sessionType: String) {
        // Five strings pass through in parameter order. On a true result nothing is tracked or
        // logged.
        if (PatchProxy.proxyVoid5Para(
                nextUrl,
                messageId,
                itemIndex,
                source,
                sessionType,
                this,
                UBATrackerUtils::class.java,
                10800
            )
        ) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTES_TWO_COLS).setPageInstance("chat_page")
                .setPageId("").putString("source", source)
                .putString("next_url", nextUrl)
                .putString("message_id", messageId)
                .putString("item_index", itemIndex)
                .apply {
                    // next_url, message_id and item_index are always put. Only session_type is
                    // skipped when empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "相关笔记双列点击(" + EVENT_ID_NOTES_TWO_COLS + "): nextUrl:" +
                    nextUrl + " messageId:" + messageId + " itemIndex:" + itemIndex +
                    " source:" + source + ", session_type:" + sessionType
        )
    }

    // 相关笔记双列曝光
    fun notesTwoColsExpose(source: String, sessionType: String) {
        // On a true result the exposure is neither tracked nor logged.
        if (PatchProxy.proxyVoid2Para(source, sessionType, this, UBATrackerUtils::class.java, 10794)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTES_TWO_COLS_EXPOSE)
                .setPageInstance("chat_page").setPageId("").putString("source", source)
                .apply {
                    // source is always put. session_type is only put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        Log.i(
            TAG, "相关笔记双列曝光(" + EVENT_ID_NOTES_TWO_COLS_EXPOSE + "): " +
                    "source:" + source + ", session_type:" + sessionType
        )
    }


    // 解析事件内部消息完成
    fun parseMessageStatus(traceId: String, event: String, isSuccess: Boolean, messageId: String, errorMsg: String) {
        // isSuccess is boxed to pass through PatchProxy. The status string below is only built
        // once this check lets the call go on.
        if (PatchProxy.proxyVoid5Para(
                traceId,
                event,
                isSuccess,
                messageId,
                errorMsg,
                this,
                UBATrackerUtils::class.java,
                10734
            )
        ) {
            return
        }
        // isSuccess maps to "success" or "fail". The same value goes into the event and the log
        // line, so the two always agree.
        val status = if (isSuccess) "success" else "fail"
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_PARSE_MESSAGE_STATUS)
                .setPageInstance("chat_page").setPageId("").putString("trace_id", traceId)
                .putString("event", event).putString("status", status)
                .putString("message_id", messageId).putString("error_msg", errorMsg)
        )
        Log.i(
            TAG, "解析事件内部消息完成(" + EVENT_ID_PARSE_MESSAGE_STATUS + "): traceId:" +
                    traceId + " event:" + event + " status:" + status +
                    " messageId:" + messageId + " errorMsg:" + errorMsg
        )
    }

    // 相关笔记双列停留时长
    fun notesPagesDurationImpression(duration: Int, sessionType: String) {
        // duration is an Int and is boxed when passed to proxyVoid2Para.
        if (PatchProxy.proxyVoid2Para(duration, sessionType, this, UBATrackerUtils::class.java, 11265)) {
            return
        }
        // duration is sent as an Int through putInt, not as a string. The value is passed on
        // exactly as the caller gives it.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTES_PAGES_DURATION_IMPRESSION)
                .setPageInstance("chat_page").setAction(TrackLite.Action.IMPRESSION).setPageId("")
                .putInt("duration", duration)
                .apply {
                    // Empty sessionType leaves session_type off the event, the same rule as the
                    // other chat page events.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            TAG, "相关笔记双列停留时长曝光(" + EVENT_ID_NOTES_PAGES_DURATION_IMPRESSION +
                    "),duration:" + duration +
                    ", session_type:" + sessionType
        )
    }

    // 相关笔记双列思考过程入口点击
    fun notesPagesThinkingClick(source: String, noteType: String, sessionType: String) {
        // The three strings pass through in parameter order.
        if (PatchProxy.proxyVoid3Para(source, noteType, sessionType, this, UBATrackerUtils::class.java, 11254)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTES_PAGES_THINKING_CLICK)
                .setPageInstance("chat_page").setAction(TrackLite.Action.CLICK).setPageId("")
                .putString("source", source).putString("note_type", noteType)
                .apply {
                    // source and note_type are always put, even when empty. session_type is only
                    // put when non-empty.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )
        XHSLog.infoAppLog(
            TAG, "相关笔记双列思考过程入口点击(" +EVENT_ID_NOTES_PAGES_THINKING_CLICK +
                    "),source:" + source + ",noteType:" + noteType +
                    ", session_type:" + sessionType
        )
    }

    // 相关笔记双列思考过程入口曝光
    fun notesPagesThinkingImpression(source: String, noteType: String, sessionType: String) {
        // The three strings pass through in parameter order, the same as the thinking click event.
        if (PatchProxy.proxyVoid3Para(source, noteType, sessionType, this, UBATrackerUtils::class.java, 11248)) {
            return
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.create().setEventId(EVENT_ID_NOTES_PAGES_THINKING_IMPRESSION)
                .setPageInstance("chat_page").setAction(TrackLite.Action.IMPRESSION).setPageId("")
                .putString("source", source).putString("note_type", noteType)
                .apply {
                    // Same fields and rule as the thinking click event. Only the event id and the
                    // action differ.
                    if (sessionType.isNotEmpty()) {
                        putString("session_type", sessionType)
                    }
                }
        )

        XHSLog.infoAppLog(
            TAG, "相关笔记双列思考过程入口曝光(" + EVENT_ID_NOTES_PAGES_THINKING_IMPRESSION +
                    "),source:" + source + ",noteType:" + noteType +
                    ", session_type:" + sessionType
        )
    }
}

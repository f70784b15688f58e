package com.qualenex.common.tracker

import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Holds no state. Every method builds a new builder, hands it to TrackerBiz.r().n(...) and then
 * writes a log line under the "dian-tracker" tag. When changing a number passed to .o(...), also
 * change the number in that method's log text, since logs are matched to events by that number.
 */
class UBATrackerUtils {

    /**
     * The explicit values are what gets sent under "action_result", so reordering or adding
     * constants does not change existing values. For example, LEAVE_PAGE is sent as "2".
     */
    enum class ActionResult(val value: Int) {
        INPUT_INTERRUPT(1), LEAVE_PAGE(2)
    }

    fun paymentMethodClick(chatId: String, skuId:String, skillId: String, skillSessionId: String,
                           sessionType: String, messageId: String, selectedSkuId: String){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101178)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id", chatId)
            .l("sku_id", skuId)
            .l("skill_id", skillId)
            .l("skill_session_id", skillSessionId)
            .l("session_type", sessionType)
            .l("message_id", messageId)
            .l("selected_sku_id", selectedSkuId)
        )
        XHSLog.r("dian-tracker",
            "下单卡支付方式(101178): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    fun paymentMethodSelectClick(chatId: String, skuId:String, skillId: String, skillSessionId: String,
                           sessionType: String, messageId: String, payType: String, selectedSkuId: String){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101183)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id", chatId)
            .l("sku_id", skuId)
            .l("skill_id", skillId)
            .l("skill_session_id", skillSessionId)
            .l("session_type", sessionType)
            .l("message_id", messageId)
            .l("pay_type", payType)
            .l("selected_sku_id", selectedSkuId)
        )
        XHSLog.r("dian-tracker",
            "下单卡支付方式选择(101183): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId payType:$payType selectedSkuId:$selectedSkuId")
    }

    fun phoneLoginClick() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(90204)
            .f("chat_page")
            .e("")
        )
        Log.i("dian-tracker",
            "手机号登录点击(90204): ")
    }

    fun plusBtnClick(pageStatus: String, sourceContent: String, searchResultSource: String,
                     dotsSessionId: String, keyboardIsShow: Boolean, questionMessageType: String,
                     status: String, image_num: Int, noteContentType: String, note_num: Int){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(113201)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
            .g("keyboard_is_show", keyboardIsShow)
            .l("question_message_type", questionMessageType)
            .l("status", status)
            .l("image_num", image_num.toString())
            .l("note_content_type", noteContentType)
            .k("note_num", note_num)
        )
        XHSLog.r("dian-tracker",
            "+号按钮点击(113201): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId " +
                    "keyboardIsShow:$keyboardIsShow questionMessageType:$questionMessageType status:$status " +
                    "imageNum:$image_num noteContentType:$noteContentType noteNum:$note_num")
    }

    fun plusBtnImpression(pageStatus: String, sourceContent: String, searchResultSource: String,
                          dotsSessionId: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(113202)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status", pageStatus)
            .l("source_content", sourceContent)
            .l("search_result_source", searchResultSource)
            .l("dots_session_id", dotsSessionId)
        )
        XHSLog.r("dian-tracker",
            "+号按钮曝光(113202): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }


    fun preImageShow(msgId: String, inputType: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b()
            .o(82839)
            .f("chat_page")
            .e("")
            .l("message_id", msgId)
            .l("input_type", inputType)
        // session_type is left out entirely when empty, while message_id and input_type are always
        // set, even to "". The log line still prints the empty value.
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i("dian-tracker",
            "图片查看页面曝光(82839): messageId:$msgId inputType:$inputType, session_type:$sessionType")
    }

    fun priceInfoClick(chatId: String, skuId:String, skillId: String, skillSessionId: String,
            sessionType: String, messageId: String, selectedSkuId: String){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101179)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id", chatId)
            .l("sku_id", skuId)
            .l("skill_id", skillId)
            .l("skill_session_id", skillSessionId)
            .l("session_type", sessionType)
            .l("message_id", messageId)
            .l("selected_sku_id", selectedSkuId)
        )
        XHSLog.r("dian-tracker",
            "下单卡价格信息(101179): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }

    fun privateClick(buttonStatus: String){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(115116)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("button_status", buttonStatus)
        )
        XHSLog.r("dian-tracker",
            "隐私模式点击(115116): buttonStatus:$buttonStatus")
    }

    fun privateImpression(buttonStatus: String){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(115118)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("button_status", buttonStatus)
        )
        XHSLog.r("dian-tracker",
            "隐私模式曝光(115118): buttonStatus:$buttonStatus")
    }

    fun profileTabClick(pageFunction: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(97165)
            .f("chat_page")
            .e("")
            .d(TrackLite.Action.CLICK)
            .l("profile_page_function", pageFunction)
        )
        XHSLog.r("dian-tracker",
            "个人页面-Tab卡片切换点击上报(97165): pageFunction:$pageFunction")
    }

    fun pushClick(nextUrl: String, deepLink: String, pushId: String?, sessionType: String?) {
        val builder = TrackerEventDetail.Builder.b()
            .o(93935)
            .f("chat_page")
            .e("")
            .l("next_url", nextUrl)
            .l("deeplink", deepLink)
        // This is a null-or-empty check. Smart casting makes pushId non-null inside the block.
        // When pushId is absent, the key is omitted, but the log line prints "null".
        if (!(pushId == null || pushId.isEmpty())) {
            builder.l("push_id", pushId)
        }
        if (!(sessionType == null || sessionType.isEmpty())) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        // Logged through android.util.Log.i, not XHSLog.r like most methods here.
        Log.i("dian-tracker",
            "Push点击(93935): nextUrl:$nextUrl deeplink:$deepLink pushId:$pushId sessionType:$sessionType")
    }

    fun receiveMessage(traceId: String, event: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(88551)
            .f("chat_page")
            .e("")
            .l("trace_id", traceId)
            .l("event", event)
        )
        Log.i("dian-tracker",
            "接收到长链下行事件(88551): traceId:$traceId event:$event")
    }

    fun receiveSugInfo(item_num: String, content: String, sessionType: String, skillId: String,
            skillName: String, inputType: String) {
        val builder = TrackerEventDetail.Builder.b()
            .o(88936)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("item_num", item_num)
            .l("content", content)
        // Each of session_type, skill_id and skill_name is added only when non-empty. input_type
        // below is added unconditionally, so it is present even when it is "".
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        if (skillId.isNotEmpty()) {
            builder.l("skill_id", skillId)
        }
        if (skillName.isNotEmpty()) {
            builder.l("skill_name", skillName)
        }
        builder.l("input_type", inputType)
        TrackerBiz.r().n(builder)
        XHSLog.r("dian-tracker",
            "接收到服务端下发sug词(88936): item_num:$item_num content:$content session_type:$sessionType skill_id:$skillId skill_name:$skillName input_type:$inputType")
    }

    fun recyclerViewCrash(event: String, errType: String, err: String) {
        // Unlike the other methods, this one passes no fixed number or page name and writes no log
        // line. The caller's event string is passed through .m(...), so the event depends entirely
        // on the caller.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .m(event)
            .l("error_type", errType)
            .l("error", err)
        )
    }

    fun reportCardClick(messageId: String, researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b()
            .o(93863)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i("dian-tracker",
            "报告卡片入口按钮点击(93863): messageId:$messageId, researchId:$researchId, session_type:$sessionType")
    }

    fun reportCardExpose(messageId: String, researchId: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b()
            .o(93854)
            .f("chat_page")
            .e("")
            .l("message_id", messageId)
            .l("research_id", researchId)
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        Log.i("dian-tracker",
            "报告卡片曝光(93854): messageId:$messageId, researchId:$researchId, session_type:$sessionType")
    }

    /**
     * Parameter order differs from key order. interruptMessageId is sent as "message_id", and
     * followMessageId and answerMessageId keep their own keys. Callers should match by name, not
     * position.
     */
    fun reportIntercept(
            actionResult: ActionResult, followMessageId: String, answerMessageId: String,
            interruptMessageId: String, interruptTiming: String, sessionType: String) {
        val builder = TrackerEventDetail.Builder.b()
            .o(96539)
            .f("chat_page")
            .e("")
            .l("action_result", actionResult.value.toString())
            .l("message_id", interruptMessageId)
            .l("answer_message_id", answerMessageId)
            .l("follow_message_id", followMessageId)
        // interrupt_timing and session_type are omitted when empty. The three message ids are
        // always sent, even when empty.
        if (interruptTiming.isNotEmpty()) {
            builder.l("interrupt_timing", interruptTiming)
        }
        if (sessionType.isNotEmpty()) {
            builder.l("session_type", sessionType)
        }
        TrackerBiz.r().n(builder)
        XHSLog.r("dian-tracker",
            "reportIntercept(96539): actionResult:$actionResult, followMessageId:$followMessageId, answerMessageId:$answerMessageId, interruptMessageId:$interruptMessageId, interruptTiming:$interruptTiming, session_type:$sessionType")
    }

    fun reportPhoneLoginSuccess() {
        // Shares the "chat_page" and CLICK setup with reportXhsLoginSuccess. Only the numbers
        // differ, 96669 here and 96670 there.
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(96669)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
        )
        XHSLog.r("dian-tracker", "report phone login success(96669)")
    }

    fun reportXhsLoginSuccess() {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(96670)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
        )
        XHSLog.r("dian-tracker", "report xhs login success(96670)")
    }

    fun responseImageLinkClick(messageId: String, nextUrl: String) {
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(68251)
            .f("chat_page")
            .e("")
            .d(TrackLite.Action.CLICK)
            .l("message_id", messageId)
            .l("next_url", nextUrl)
        )
        XHSLog.r("dian-tracker",
            "回复图片参考链接点击(68251): messageId:$messageId, nextUrl:$nextUrl")
    }

    /**
     * Sends "session_id" where the payment methods send "sku_id". The other keys match theirs
     * except product_information.
     */
    fun resultBigCardGoodsInfoClickClick(chatId: String, sessionId:String, skillId: String, skillSessionId: String,
            sessionType: String, messageId: String, productInformation: String){
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101190)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id", chatId)
            .l("session_id", sessionId)
            .l("skill_id", skillId)
            .l("skill_session_id", skillSessionId)
            .l("session_type", sessionType)
            .l("message_id", messageId)
            .l("product_information", productInformation)
        )
        XHSLog.r("dian-tracker",
            "结果大卡商品信息栏点击(101190): chatId:$chatId sessionId:$sessionId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productInformation:$productInformation")
    }

}

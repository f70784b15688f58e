package com.qualenex.common.tracker

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * 助手行为数据上报
 */
class UBATrackerUtils() {

    /**
     * 根据 Context 获取 SessionType
     * 沿 ContextWrapper 链查找 Activity，找不到返回空字符串
     * @param context
     */
    fun getSessionType(context: Context): String {
        // The parameter is shadowed by a nullable var so the loop can step down the wrapper chain.
        // `baseContext` can be null, and that null ends the loop.
        var context: Context? = context
        while (context != null) {
            // The first Activity found ends the search, even if it gives no session type. Wrappers
            // beneath it are never examined.
            if (context is Activity) {
                // Returns "" both when the Activity is not a SessionTypeProvider and when its
                // sessionType is null, so callers cannot tell these cases apart.
                return if (context is SessionTypeProvider) context.sessionType ?: "" else ""
            } else if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                // A Context that is neither an Activity nor a ContextWrapper cannot be unwrapped
                // further, so the walk stops here.
                break
            }
        }
        // Reached when the chain runs out or hits a non-wrapper. The "" result is what
        // imageInputClick treats as "omit session_type".
        return ""
    }

    /**
     * 图片按钮点击(70551)，sessionType 为会话类型，为空时不上报 session_type
     */
    fun imageInputClick(sessionType:String){
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(70551)
            .f("chat_page")
            .e("")
            .apply {
                // An empty sessionType leaves the session_type key out of this event entirely.
                // Every other event in this class sends session_type unconditionally, empty values
                // included.
                if (sessionType.isNotEmpty()) {
                    //大于0才传递,不然有空数据
                    l("session_type", sessionType)
                }
            }
        )

        // The log line prints sessionType even when it is empty, so "session_type:" with nothing
        // after it means the key was not sent.
        Log.i("dian-tracker", "图片按钮点击(70551): , session_type:" + sessionType)
    }


    // ---------------------  101176	下单卡商品规格信息 上报开始  ---------------------
    /**
     * chatId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * selectedSkuId
     */
    fun goodsSpecClick(
        chatId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        selectedSkuId: String
    ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101176)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("sku_id",skuId)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("selected_sku_id",selectedSkuId)
            )
        // The log text is built separately from the event fields. A field added to the builder
        // does not show up here unless it is also added to this string.
        XHSLog.r("dian-tracker", "下单卡商品规格信息(101176): chatId:$chatId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId selectedSkuId:$selectedSkuId")
    }
    // ---------------------  101176	下单卡商品规格信息 上报结束  ---------------------


    /**
     * 图片加载状态（自定义点位）
     * url
     * status
     * error
     */
    fun glideLoadImageState(url:String,status:String,error:String){
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .m("chat_page_Diandian_glide_loadimagestate")
            .l("url",url)
            .l("status",status)
            .l("error",error))

        // Unlike the numbered events in this class, this one is named by the string given to `m`
        // rather than an id given to `o`, and it sets no page, action or `e` value. The log prints
        // status first, in a different order from the builder.
        Log.i("dian-tracker", "图片加载状态(自定义点位): status:$status url:$url  error:$error")


    }




    /**
     * 空态去创作按钮曝光
     */
    fun goCreateImpression(){
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(104527)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e(""))
        // This impression id (104527) is one above the matching click id (104526) in
        // goCreateClick. Both share page "chat_page" and an empty `e`.
        XHSLog.r("dian-tracker", "空态去创作btn曝光(104527)")
    }

    /**
     * 空态去创作按钮点击
     */
    fun goCreateClick(){
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(104526)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e(""))
        // The click counterpart of goCreateImpression. It carries no parameters, so every
        // occurrence looks the same in the log.
        XHSLog.r("dian-tracker", "空态去创作btn点击(104526)")
    }

    // ---------------------  101188 商品详情购买按钮 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * 商品信息（product_information）
     * 商品ID（product_id）
     */
    fun goodsDetailBuyBtnClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productInformation: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101188)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("session_id",sessionId)
            .l("sku_id",skuId)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("product_information",productInformation)
            .l("product_id",productId)
        )
        // Fields appear in the same order as the builder calls. Both this line and the builder
        // must change together when a parameter is added or renamed.
        XHSLog.r("dian-tracker", "商品详情购买按钮(101188): chatId:$chatId sessionId:$sessionId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productInformation:$productInformation productId:$productId")
    }
    // ---------------------  101188 商品详情购买按钮 end -------------------


    //  ---------------------  101186 商品详情跳转小红书按钮 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * productId
     */
    fun goodsDetailJumpRedbookClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101186)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("session_id",sessionId)
            .l("sku_id",skuId)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("product_id",productId)
        )
        // Same field set as 101184 and 101188 except product_information. The order matches the
        // builder.
        XHSLog.r("dian-tracker", "商品详情跳转小红书(101186): chatId:$chatId sessionId:$sessionId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productId:$productId")
    }
    //  ---------------------  101186 商品详情跳转小红书按钮 end --------------------

    //  ---------------------  101185 商品详情点击选择店铺按钮 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * afterButtonStatus 按钮文案
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * productId
     */
    fun goodsDetailShopSelectClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        afterButtonStatus: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101185)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("session_id",sessionId)
            .l("sku_id",skuId)
            .l("after_button_status",afterButtonStatus)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("product_id",productId)
        )
        // after_button_status is also sent by 102286. Both take the value exactly as passed, with
        // no normalisation.
        XHSLog.r("dian-tracker", "商品详情购买店铺选择(101185): chatId:$chatId sessionId:$sessionId skuId:$skuId afterButtonStatus:$afterButtonStatus skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productId:$productId")
    }
    //  ---------------------  101185 商品详情点击选择店铺按钮 end -------------------

    //  ---------------------  101184 商品详情半层曝光 begin -------------------

    /**
     * chatId
     * sessionId
     * skuId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * productId
     */
    fun goodsDetailHalfLayerExposureImpression(
        chatId: String,
        sessionId: String,
        skuId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        productId: String) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101184)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("chat_id",chatId)
            .l("session_id",sessionId)
            .l("sku_id",skuId)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("product_id",productId)
        )
        // Same fields as 101186 but with the IMPRESSION action instead of CLICK.
        XHSLog.r("dian-tracker", "商品详情半层曝光(101184): chatId:$chatId sessionId:$sessionId skuId:$skuId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId productId:$productId")
    }
    //  ---------------------  101184 商品详情半层曝光 end --------------------

    //  ---------------------  101378 商品详情商品卡曝光 begin -------------------
    /**
     * skuId
     * objectPosition
     * skillId
     * skillSessionId
     * channelTabName
     * sessionType
     * messageId
     * sessionId
     * chatId
     */
    fun goodsDetailGoodsCardImpression(
        skuId: String,
        object_position:Long,
        skillId: String,
        skillSessionId: String,
        channelTabName: String,
        sessionType: String,
        messageId: String,
        sessionId: String,
        chatId: String
    ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101378)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("sku_id",skuId)
            .k("object_position", object_position)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("channel_tab_name",channelTabName)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("session_id",sessionId)
            .l("chat_id",chatId)
        )
        // object_position is the only numeric field in this class. It goes through `k` with a
        // Long, while every other field goes through `l` with a String. Changing its type means
        // changing that call too.
        XHSLog.r("dian-tracker", "商品详情商品卡曝光(101378): skuId:$skuId objectPosition:$object_position skillId:$skillId skillSessionId:$skillSessionId channelTabName:$channelTabName sessionType:$sessionType messageId:$messageId sessionId:$sessionId chatId:$chatId")
    }
    //  ---------------------  101378 商品详情商品卡曝光 end --------------------

    //  ---------------------  101187 商品详情tab点击 begin -------------------
    /**
     * chatId
     * sessionId
     * skuId
     * channelTabName 点击到的 tab
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * tabFrom
     * productId
     *
     */
    fun goodsDetailTabClick(
        chatId: String,
        sessionId: String,
        skuId: String,
        channelTabName: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        tabFrom: String,
        productId: String
    ){
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101187)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("session_id",sessionId)
            .l("sku_id",skuId)
            .l("channel_tab_name",channelTabName)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("tab_from",tabFrom)
            .l("product_id",productId)
        )
        // channel_tab_name and tab_from are both passed through as given. This method does no tab
        // lookup.
        XHSLog.r("dian-tracker", "商品详情tab点击(101187): chatId:$chatId sessionId:$sessionId skuId:$skuId channelTabName:$channelTabName skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId tabFrom:$tabFrom productId:$productId")
    }
    //  ---------------------  101187 商品详情tab点击 end --------------------

    //  ---------------------  101326 商品详情tab曝光 begin -------------------
    /**
     * allTab
     * channelTabName
     * skillId
     * skillSessionId
     * skuId
     * sessionType
     * messageId
     * sessionId
     * chatId
     * productId
     * */
    fun goodsDetailTabImpression(
        allTab: String,
        channelTabName: String,
        skillId: String,
        skillSessionId: String,
        skuId: String,
        sessionType: String,
        messageId: String,
        sessionId: String,
        chatId: String,
        productId: String
    ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(101326)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("all_tab",allTab)
            .l("channel_tab_name",channelTabName)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("sku_id",skuId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("session_id",sessionId)
            .l("chat_id",chatId)
            .l("product_id",productId)
        )
        // allTab arrives as one prebuilt String and is sent unchanged under all_tab.
        XHSLog.r("dian-tracker", "商品详情tab曝光(101326): allTab:$allTab channelTabName:$channelTabName skillId:$skillId skillSessionId:$skillSessionId skuId:$skuId sessionType:$sessionType messageId:$messageId sessionId:$sessionId chatId:$chatId productId:$productId")

    }
    //  ---------------------  101326 商品详情tab曝光 end --------------------


    // ---------------------  102286 商品小卡勾选 begin --------------------
    /**
     * chatId
     * skillId
     * sessionType
     * messageId
     * afterButtonStatus
     * skillSessionId
     * skuId
     *
     */
    fun goodsSmallCardCheckClick(
        chatId: String,
        skillId: String,
        sessionType: String,
        messageId: String,
        afterButtonStatus: String,
        skillSessionId: String,
        skuId: String,
    ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(102286)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("skill_id",skillId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("after_button_status",afterButtonStatus)
            .l("skill_session_id",skillSessionId)
            .l("sku_id",skuId)
        )
        // The parameter order differs from the builder order (skillSessionId and skuId come last).
        // Callers must use named or carefully positioned arguments.
        XHSLog.r("dian-tracker", "商品小卡勾选(102286): chatId:$chatId skillId:$skillId sessionType:$sessionType messageId:$messageId afterButtonStatus:$afterButtonStatus skillSessionId:$skillSessionId skuId:$skuId")
    }
    // ---------------------  102286 商品小卡勾选 end --------------------








    // ---------------------  102280	商品小卡 点击 开始 begin --------------------
    /**
     * chatId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * skuId
     */
    fun goodsSmallCardClick(chatId: String, skillId: String, skillSessionId: String, sessionType: String, messageId: String, skuId: String) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(102280)
            .f("chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("chat_id",chatId)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("sku_id",skuId)
        )
        // The click and impression events for the small card use the same log label "商品小卡". Only
        // the id in parentheses, 102280 or 102281, tells them apart.
        XHSLog.r("dian-tracker", "商品小卡(102280): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuId:$skuId")
    }
    // ---------------------  102280	商品小卡 点击 结束 end --------------------


    // ---------------------  102281	商品小卡 曝光 begin --------------------
    /**
     * chatId
     * skillId
     * skillSessionId
     * sessionType
     * messageId
     * skuId
     */
    fun goodsSmallCardImpression(
        chatId: String,
        skillId: String,
        skillSessionId: String,
        sessionType: String,
        messageId: String,
        skuId: String
    ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(102281)
            .f("chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("chat_id",chatId)
            .l("skill_id",skillId)
            .l("skill_session_id",skillSessionId)
            .l("session_type",sessionType)
            .l("message_id",messageId)
            .l("sku_id",skuId)
        )
        // Same fields as the 102280 click. Only the id and the IMPRESSION action differ.
        XHSLog.r("dian-tracker", "商品小卡(102281): chatId:$chatId skillId:$skillId skillSessionId:$skillSessionId sessionType:$sessionType messageId:$messageId skuId:$skuId")
    }
    // ---------------------  102281	商品小卡 曝光 结束 end --------------------



    //------------------------- 图片删除 begin ----------------
    /**
     * 图片删除按钮点击 113218
     * pageStatus
     * sourceContent
     * searchResultSource
     * dotsSessionId
     */
    fun imageDeleteClick(
        pageStatus:String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
        ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(113218)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.CLICK)
            .e("")
            .l("page_status",pageStatus)
            .l("source_content",sourceContent)
            .l("search_result_source",searchResultSource)
            .l("dots_session_id",dotsSessionId))
        // The image delete events use page "dots_new_chat_page" and dots_session_id. They carry
        // none of the chat_id, session_type or skill fields the chat_page events send.
        XHSLog.r("dian-tracker", "图片删除按钮点击(113218): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")

    }

    /**
     * 图片删除按钮曝光 113219
     * pageStatus
     * sourceContent
     * searchResultSource
     * dotsSessionId
     */
    fun imageDeleteImpression(
        pageStatus:String,
        sourceContent: String,
        searchResultSource: String,
        dotsSessionId: String
        ) {
        //dian-tracker
        TrackerBiz.r().n(TrackerEventDetail.Builder.b()
            .o(113219)
            .f("dots_new_chat_page")
            .d(TrackLite.Action.IMPRESSION)
            .e("")
            .l("page_status",pageStatus)
            .l("source_content",sourceContent)
            .l("search_result_source",searchResultSource)
            .l("dots_session_id",dotsSessionId))
        // Identical fields to 113218 (click). Only the id and action differ.
        XHSLog.r("dian-tracker", "图片删除按钮曝光(113219): pageStatus:$pageStatus sourceContent:$sourceContent searchResultSource:$searchResultSource dotsSessionId:$dotsSessionId")
    }

    //------------------------- 图片删除 end ----------------


}

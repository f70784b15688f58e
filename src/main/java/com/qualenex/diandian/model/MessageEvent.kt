/*
 * Models the event names of downstream messages as a closed set. Every case except XhsBind is a
 * singleton data object whose value is the event name string, so these cases compare by identity
 * and print under their own name. XhsBind is a data class so it can carry a sku list. Two XhsBind
 * values are equal when their lists are equal, and the list defaults to empty.
 */
package com.qualenex.diandian.model

/**
 * 服务端下行消息的事件（消息里的 event 字段），与上行的 [UpMessageEvent] 相对。
 * value 是线上的事件名，按 [UpMessageEvent] 的写法取名字的小写下划线形式。
 * XhsBind 另带绑定的商品列表，交给监听 onMessageEvent 的页面。
 */
sealed class MessageEvent(
    val value: String
) {
    data object Chat : MessageEvent("chat")
    data object Loading : MessageEvent("loading")
    data object UnLoading : MessageEvent("un_loading")
    data object Update : MessageEvent("update")
    data object Replace : MessageEvent("replace")
    data object Location : MessageEvent("location")
    data object DeepResearchLocation : MessageEvent("deep_research_location")
    data object Revert : MessageEvent("revert")
    data object DeepResearchRevert : MessageEvent("deep_research_revert")
    data object XhsAuth : MessageEvent("xhs_auth")
    data object Progress : MessageEvent("progress")
    data object DRLoading : MessageEvent("dr_loading")
    data object DRLoadingUpdate : MessageEvent("dr_loading_update")
    data object DeepResearch : MessageEvent("deep_research")
    data object DeepResearchTaskProgress : MessageEvent("deep_research_task_progress")
    data object DeepResearchHint : MessageEvent("deep_research_hint")
    data object Error : MessageEvent("error")
    data object UserForbidden : MessageEvent("user_forbidden")
    data object DeepResearchExit : MessageEvent("deep_research_exit")
    data object ChatUpdate : MessageEvent("chat_update")
    data object OrderCreateSuccess : MessageEvent("order_create_success")
    data object OrderCreateFailed : MessageEvent("order_create_failed")
    data object OrderPaySuccess : MessageEvent("order_pay_success")
    data object OrderCancelled : MessageEvent("order_cancelled")
    data object XhsDataAuth : MessageEvent("xhs_data_auth")
    data object ProductDetailStream : MessageEvent("product_detail_stream")

    /**
     * skuList is typed List<*>, so readers get its elements as Any? and must check their type
     * before use.
     */
    data class XhsBind(val skuList: List<*> = emptyList<Any>()) : MessageEvent("xhs_bind")
}

/*
 * Closed set of outgoing event kinds. Each object carries the string sent on the wire in value,
 * and UpdateSendMessage takes Update's value as its default event.
 */
package com.qualenex.diandian.model

/**
 * 这里应该仅仅管理 用户事件s
 */
sealed class UpMessageEvent(
    val value: String
) {

    data object Update : UpMessageEvent("update")
    data object Chat : UpMessageEvent("chat")

    data object ProductDetail : UpMessageEvent("product_detail")
    data object DeepResearch : UpMessageEvent("deep_research")

    data object BatchChat: UpMessageEvent("batch_chat")
    data object Locate: UpMessageEvent("locate")
    data object Order: UpMessageEvent("order")
}

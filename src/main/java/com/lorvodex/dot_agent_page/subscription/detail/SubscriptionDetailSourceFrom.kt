/*
 * Lists where the subscription detail page was opened from, each with a string.
 */
package com.lorvodex.dot_agent_page.subscription.detail

/**
 * 订阅详情页入口来源
 */
enum class SubscriptionDetailSourceFrom(val str: String) {
    SUBSCRIBE_PAGE("subscribe_page"),

    CHAT_PAGE("chat_page"),
}

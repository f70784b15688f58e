/*
 * Maps the integer subscription status to a tab label and a lowercase source string, and builds
 * the payload for a tab's empty view. buildEmptyData calls getTabText, so the empty view shows the
 * same label as the tab.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import android.content.Context
import com.google.gson.JsonObject

/**
 * context is not read here; any status other than ACTIVE or EXPIRED gives an empty string.
 */
internal fun getTabText(context: Context, status: Int): String {
    return when (status) {
        NordaDorSubscriptionStatus.ACTIVE -> "生效中"
        NordaDorSubscriptionStatus.EXPIRED -> "已失效"
        else -> ""
    }
}

/**
 * Follows the same pattern as getTabText, but returns fixed identifiers instead of labels.
 */
internal fun getStatusSource(status: Int): String {
    return when (status) {
        NordaDorSubscriptionStatus.ACTIVE -> "active"
        NordaDorSubscriptionStatus.EXPIRED -> "expired"
        else -> ""
    }
}

internal fun buildEmptyData(context: Context, status: Int): NordaDorSubscriptionEmptyDslData {
    // Any status that is not EXPIRED, including an unknown value, gets the active-tab text.
    val emptyText = if (status == NordaDorSubscriptionStatus.EXPIRED) {
        "没有已失效的订阅任务"
    } else {
        "没有进行中的订阅任务"
    }

    return NordaDorSubscriptionEmptyDslData(
        templateName = "dots_subscription_empty_view",
        templateData = JsonObject().apply {
            addProperty("status", status)
            addProperty("tab_text", getTabText(context, status))
            addProperty("text", emptyText)
            // can_retry is always false in this payload, while button_text is still supplied.
            addProperty("can_retry", false)
            addProperty("button_text", "重试")
        }
    )
}

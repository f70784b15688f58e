/*
 * Value the item menu flow emits: anchor view, subscription item and integer status.
 */
package com.lorvodex.dot_agent_page.subscription.element.list.item

import android.view.View

import com.lorvodex.dot_agent_page.network.SubscriptionItemBean

data class NordaDorSubscriptionItemMenuInfo(
    val anchor: View,
    val item: SubscriptionItemBean,
    val status: Int
)

/*
 * Pairs one subscription item with its tab status and whether its menu is enabled.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import com.lorvodex.dot_agent_page.network.SubscriptionItemBean

data class NordaDorSubscriptionItemUiState(
    val item: SubscriptionItemBean,
    val status: Int,
    val menuEnabled: Boolean,
)

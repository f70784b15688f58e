/*
 * Holds one tab's items, its pagination cursor and hasMore flag, its loading flags and its last
 * error. The UI state keeps one instance for each status.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import com.lorvodex.dot_agent_page.network.SubscriptionItemBean

data class NordaDorSubscriptionTabState(
    val status: Int,
    val items: List<SubscriptionItemBean> = emptyList(),
    val cursor: String = "",
    val hasMore: Boolean = false,
    val isFirstLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasLoaded: Boolean = false,
    val error: Throwable? = null,
)

/*
 * Immutable state for a subscription detail page: its title, subscription id, displayed content
 * type and an emptiness flag.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.dots.DotsContentType

/**
 * Without explicit values, the page is in the finished-loading state and not empty.
 */
data class NordaDorSubscriptionDetailData(
    val title: String,
    val subscriptionId: String,
    val currentPageType: DotsContentType = DotsContentType.CONVERSATION_LOADING_DONE,
    val isEmpty: Boolean = false
)

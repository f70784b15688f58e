/*
 * Holds a no-replay shared flow of Unit navigation signals; an emission with no collector is
 * dropped.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.nav

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 订阅详情页导航 Event。
 */
class NordaDorSubscriptionDetailNavEvent : IEvent {
    val navFlow = MutableSharedFlow<Unit>()
}

/*
 * Turns each received value into a Unit signal on the page's event flow. The cast throws unless
 * the page event is a NordaDorSubscriptionDetailViewPageEvent.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import kotlinx.coroutines.flow.FlowCollector

/**
 * View 创建事件发射器
 */
class ViewCreatedEventEmitter(private val page: NordaDorSubscriptionDetailViewPage) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        (page.event as NordaDorSubscriptionDetailViewPageEvent).events.emit(Unit)
    }
}

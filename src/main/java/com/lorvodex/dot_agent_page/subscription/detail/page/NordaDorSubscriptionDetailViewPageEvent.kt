/*
 * Carries bare Unit signals on a shared flow with no replay, so signals emitted while nothing
 * collects are lost.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 视图事件类
 */
class NordaDorSubscriptionDetailViewPageEvent : IEvent {
    val events = MutableSharedFlow<Unit>()
}

/*
 * Groups the hot shared flows that carry requests from the subscription list. Some flows carry
 * list-level requests with no payload, and others carry the subscription item that was acted on.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.network.SubscriptionItemBean
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorSubscriptionListEvent : IEvent {
    /**
     * Each flow is built with default settings, so it has no replay or buffer: emit suspends until
     * every current subscriber takes the value, and a value emitted with no collector is dropped.
     */
    val refreshEvents = MutableSharedFlow<Unit>()
    val retryEvents = MutableSharedFlow<Unit>()
    val itemClicks = MutableSharedFlow<SubscriptionItemBean>()
    val confirmItems = MutableSharedFlow<SubscriptionItemBean>()
    val cancelItems = MutableSharedFlow<SubscriptionItemBean>()
    val recoverItems = MutableSharedFlow<SubscriptionItemBean>()
}

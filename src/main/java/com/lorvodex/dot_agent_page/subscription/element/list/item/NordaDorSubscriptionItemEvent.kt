/*
 * Event holder for a subscription list item, exposing a shared flow of menu-info values.
 */
package com.lorvodex.dot_agent_page.subscription.element.list.item

import com.lorvodex.base.terpsi.IEvent

import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorSubscriptionItemEvent : IEvent {
    val menuInfoFlow = MutableSharedFlow<NordaDorSubscriptionItemMenuInfo>()
}

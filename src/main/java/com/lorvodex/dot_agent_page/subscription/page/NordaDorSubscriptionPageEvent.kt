/*
 * Subscription page events: three Unit shared flows signalling reload, submit and back, carrying
 * no payload.
 */
package com.lorvodex.dot_agent_page.subscription.page

import com.lorvodex.base.terpsi.IEvent

import kotlin.Unit

import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorSubscriptionPageEvent : IEvent {
    val reloadFlow = MutableSharedFlow<Unit>()
    val submitFlow = MutableSharedFlow<Unit>()
    val backFlow = MutableSharedFlow<Unit>()
}

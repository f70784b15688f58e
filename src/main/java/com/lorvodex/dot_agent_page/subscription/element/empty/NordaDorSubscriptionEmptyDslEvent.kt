/*
 * Event type for the empty-state element; it declares no members.
 */
package com.lorvodex.dot_agent_page.subscription.element.empty

import com.lorvodex.base.terpsi.IEvent

class NordaDorSubscriptionEmptyDslEvent : IEvent {
}

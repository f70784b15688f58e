/*
 * Event type the subscription input bar view model creates; it carries no data.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import com.lorvodex.base.terpsi.IEvent

class DotsSubscriptionInputBarEvent : IEvent

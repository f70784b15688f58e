/*
 * Integer codes for the two subscription tabs; ACTIVE is the default selected tab.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

object NordaDorSubscriptionStatus {
    const val ACTIVE = 1
    const val EXPIRED = 2
}

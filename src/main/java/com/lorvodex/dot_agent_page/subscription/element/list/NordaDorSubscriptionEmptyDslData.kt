/*
 * Holds a template name and its JSON payload for drawing an empty list view.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import com.google.gson.JsonObject

data class NordaDorSubscriptionEmptyDslData(
    val templateName: String,
    val templateData: JsonObject,
)

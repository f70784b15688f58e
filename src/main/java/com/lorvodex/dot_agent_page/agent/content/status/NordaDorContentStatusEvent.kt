/*
 * Holds the current content type as a state flow, starting at OTHERS, which keeps the status
 * hidden.
 */
package com.lorvodex.dot_agent_page.agent.content.status

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dots.DotsContentType
import kotlinx.coroutines.flow.MutableStateFlow

class NordaDorContentStatusEvent : IEvent {
    val contentTypeFlow = MutableStateFlow(DotsContentType.OTHERS)
}

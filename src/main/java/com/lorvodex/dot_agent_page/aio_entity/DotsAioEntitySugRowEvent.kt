/*
 * Carries the word picked in the suggestion row to anyone who subscribes.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class DotsAioEntitySugRowEvent : IEvent {
    val wordFlow = MutableSharedFlow<String>()
}

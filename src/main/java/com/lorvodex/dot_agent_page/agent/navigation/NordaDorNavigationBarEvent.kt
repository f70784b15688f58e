package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * These flows have no replay or buffer, so an emit with no subscriber is lost.
 */
class NordaDorNavigationBarEvent : IEvent {

    /**
     * The click listener never emits here.
     */
    val createConversationFlow = MutableSharedFlow<Unit>()

    /**
     * Emitted on a click while the action state is PRIVATE_ENTRY.
     */
    val privateActiveFlow = MutableSharedFlow<Unit>()

    /**
     * Emitted on a click while the action state is PRIVATE_ACTIVE.
     */
    val privateEntryFlow = MutableSharedFlow<Unit>()

    /**
     * Emitted on a click while the action state is CREATE_CONVERSATION.
     */
    val unusedFlow = MutableSharedFlow<Unit>()
}

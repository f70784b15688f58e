/*
 * Holds the attachment input's shared streams: the input bar state, which starts as Default, and a
 * stream of user actions.
 */
package com.lorvodex.dot_agent_page.agent.input.attachment

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class NordaDorAttachmentEvent: IEvent {
    val inputBarState = MutableStateFlow<InputBarState>(InputBarState.Default)
    /**
     * With no replay, actions are not kept for collectors that subscribe later. The 8 extra slots
     * let emitters run ahead of slow collectors before emit suspends.
     */
    val userActions = MutableSharedFlow<AttachmentUserAction>(extraBufferCapacity = 8)
}

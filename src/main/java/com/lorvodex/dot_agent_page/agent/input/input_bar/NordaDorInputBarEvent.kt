/*
 * Holds the input bar's shared streams: the latest content type, replayed to new subscribers, and
 * the current bar state, which starts at Default.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dots.DotsContentType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class NordaDorInputBarEvent : IEvent {
    val contentTypeFlow = MutableSharedFlow<DotsContentType?>(replay = 1)
    val inputBarState = MutableStateFlow<InputBarState>(InputBarState.Default)
}

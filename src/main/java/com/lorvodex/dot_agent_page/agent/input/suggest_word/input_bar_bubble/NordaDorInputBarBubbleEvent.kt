/*
 * Holds the flows the bubble element shares: the current suggestion words, starting empty, and
 * tapped words, with one extra buffer slot.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word.input_bar_bubble

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class NordaDorInputBarBubbleEvent : IEvent {

    val bubbleWords = MutableStateFlow<List<String>>(emptyList())

    val chipClicks = MutableSharedFlow<String>(extraBufferCapacity = 1)
}

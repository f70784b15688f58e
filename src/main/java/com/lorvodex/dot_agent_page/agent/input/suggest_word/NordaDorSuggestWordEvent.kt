/*
 * Holds the suggestion state flow, which starts at Hidden, and a click flow with one extra buffer
 * slot, so tryEmit succeeds without suspending while that slot is free.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 联想词事件
 *
 * - [suggestWordsState]：联想词数据状态
 * - [suggestWordClicks]：联想词点击事件
 *
 * @suppress
 */
class NordaDorSuggestWordEvent : IEvent {

    val suggestWordsState = MutableStateFlow<SuggestWordsState>(SuggestWordsState.Hidden)
    val suggestWordClicks = MutableSharedFlow<Pair<String, Int>>(extraBufferCapacity = 1)

}

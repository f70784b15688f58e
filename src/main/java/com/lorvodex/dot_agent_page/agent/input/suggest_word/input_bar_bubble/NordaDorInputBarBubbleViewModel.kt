/*
 * Turns suggestion words pushed in by callers into a stream on the page's event object.
 * showBubbleWords emits the given list on bubbleWords, and clearBubbleWords emits an empty list.
 * initialize and dispose hold no state.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word.input_bar_bubble

import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.launch

/**
 * 输入栏气泡 ViewModel
 *
 * 纯前端模式：不调用 suggestion 接口，由外部直接设置推荐词内容。
 */
class NordaDorInputBarBubbleViewModel : IViewModel<DotsPageRootModel, NordaDorInputBarBubbleEvent>() {

    override fun createEvent(): NordaDorInputBarBubbleEvent = NordaDorInputBarBubbleEvent()

    override fun initialize() {
    }

    override fun dispose() {
    }

    /**
     * 直接设置推荐词列表（纯前端模式，不走 suggestion 接口）
     */
    fun showBubbleWords(words: List<String>) {
        // emit is a suspending call, so it runs in a coroutine and the log line below does not
        // wait for it to finish.
        viewModelScope.launch {
            event.bubbleWords.emit(words)
        }
        log.d(TAG, "showBubbleWords: count=${words.size}")
    }

    fun clearBubbleWords() {
        viewModelScope.launch {
            event.bubbleWords.emit(emptyList())
        }
        log.d(TAG, "clearBubbleWords")
    }

    companion object {
        private const val TAG = "InputBarBubbleViewModel"
    }
}

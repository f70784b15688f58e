/*
 * Collects clicked bubble words: each emitted word is logged, the input bar's bubble element is
 * refreshed, and then an action carrying that word is dispatched.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.DotsPageActivityAction
import kotlinx.coroutines.flow.FlowCollector

class BubbleWordClickCollector(
    private val element: NordaDorInputElement,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val word = value
        log.d("NordaDorInputElement", "bubbleWordClicked: $word -> clear & dispatch via Action")
        element.inputBarBubbleElement.onRefresh()
        // The word is passed on unchanged as the action's only argument.
        element.pageActionDispatcher.sendAction(DotsPageActivityAction.InputBarBubbleWordClickedAction(word))
    }
}

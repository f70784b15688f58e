/*
 * Holds the selected tab position and a per-tab cache of SelectTabResult values as state flows;
 * callers set the index and cache results, and getCurrentTabResult maps the current index to a
 * cached result.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SelectNoteTabViewModel : IViewModel<SelectNoteTabModel, SelectNoteTabEvent>() {

    /**
     * Starts at 0, so before any update getCurrentTabResult reads cache keys 1 and 2.
     */
    private val tabIndexState = MutableStateFlow(0)
    val tabIndexFlow = tabIndexState.asStateFlow()

    private val tabResultsState = MutableStateFlow<Map<Int, SelectTabResult>>(emptyMap())
    val tabResultsFlow = tabResultsState.asStateFlow()

    fun updateTabIndex(index: Int) {
        // The index is emitted inside a coroutine, so tabIndexFlow.value may still hold the old
        // index right after this call returns.
        viewModelScope.launch {
            tabIndexState.emit(index)
        }
    }

    override fun initialize() {
    }

    override fun dispose() {
    }

    override fun createEvent(): SelectNoteTabEvent {
        return SelectNoteTabEvent()
    }

    fun cacheTabResult(result: SelectTabResult) {
        // Copies the current map and replaces any earlier result with the same tabId, so the flow
        // receives a new map rather than a mutated one.
        val current = tabResultsState.value.toMutableMap()
        current[result.tabId] = result
        viewModelScope.launch {
            tabResultsState.emit(current)
        }
    }

    fun getCurrentTabResult(): SelectTabResult? {
        val cache = tabResultsState.value
        // Tab index and cache key differ: index 0 takes key 1, else key 2; indexes 1 to 3 take
        // keys 3 to 5; any other index yields null.
        return when (tabIndexState.value) {
            0 -> cache[1] ?: cache[2]
            1 -> cache[3]
            2 -> cache[4]
            3 -> cache[5]
            else -> null
        }
    }

}

/*
 * Turns each tab-level state into the state the collected-note list shows and forwards it to the
 * wrapped downstream collector, one value at a time. Success values are rebuilt into a list model,
 * while error, loading and not-started states pass through unchanged.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.CollectNoteListModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import kotlinx.coroutines.flow.FlowCollector

class CollectNoteListCollector(
    private val collector: FlowCollector<DataState<CollectNoteListModel>>,
) : FlowCollector<DataState<CollectTabModel>> {
    override suspend fun emit(value: DataState<CollectTabModel>) {
        collector.emit(
            when (val state = value) {
                is DataState.Success -> {
                    val notes = state.value?.collectNotes.orEmpty()
                    val isLoading = state.value?.isNoteLoading == true
                    // This counts as empty only when a notes list is present and has no items, and
                    // a null value gives false. The flag is also cleared while loading, so an
                    // empty list with isNoteLoading true reports isEmpty false.
                    val isEmpty = state.value?.collectNotes?.isEmpty() == true
                    // Select mode is reset to NORMAL on every success state.
                    DataState.Success(
                        CollectNoteListModel(
                            notes = notes,
                            isLoading = isLoading,
                            isEmpty = isEmpty && !isLoading,
                            selectMode = SelectMode.NORMAL,
                        )
                    )
                }
                is DataState.Error -> state
                DataState.Loading -> DataState.Loading
                DataState.NotStarted -> DataState.NotStarted
            }
        )
    }
}

/*
 * Turns a stream of collect-tab load states into a stream of note-list states. Each successful tab
 * state becomes a newly constructed CollectNoteListModel, so the tab model's contents are dropped.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.CollectNoteListModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Implementing the function type lets this object be passed wherever a mapper from tab-state flow
 * to note-list flow is expected.
 */
object CollectTabPageOnCreate2 : (Flow<DataState<CollectTabModel>>) -> Flow<DataState<CollectNoteListModel>> {

    // Only a loaded tab model is mapped; error and pending states pass through unchanged.
    override fun invoke(sourceData: Flow<DataState<CollectTabModel>>): Flow<DataState<CollectNoteListModel>> =
        sourceData.map { dataState ->
            when (dataState) {
                is DataState.Success -> DataState.Success(CollectNoteListModel())
                is DataState.Error -> dataState
                // The when has no else branch, so adding a DataState subtype stops this from
                // compiling until the subtype is handled.
                DataState.Loading -> DataState.Loading
                DataState.NotStarted -> DataState.NotStarted
            }
        }
}

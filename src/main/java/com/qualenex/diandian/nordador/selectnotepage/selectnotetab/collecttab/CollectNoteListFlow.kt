/*
 * Adapts the tab state flow into a list-model flow. Each collect call collects the source anew and
 * routes every value through a CollectNoteListCollector that wraps the caller's collector, so the
 * mapping runs lazily and separately for each collector.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.CollectNoteListModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollectNoteListFlow(
    private val source: Flow<DataState<CollectTabModel>>,
) : Flow<DataState<CollectNoteListModel>> {
    override suspend fun collect(collector: FlowCollector<DataState<CollectNoteListModel>>) {
        source.collect(CollectNoteListCollector(collector))
    }
}

/*
 * Maps tab-level states into the sub-filter bar's state and forwards them downstream, passing
 * non-success states through unchanged.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.CollectSubFilterModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.SubFilterTab
import kotlinx.coroutines.flow.FlowCollector

class CollectSubFilterCollector(
    private val collector: FlowCollector<DataState<CollectSubFilterModel>>,
    private val page: CollectTabPage,
) : FlowCollector<DataState<CollectTabModel>> {
    /**
     * On success, the selected tab is always ALL, and hasFolders comes from the state value, which
     * gives false when absent. Both counts are read from the page at the moment of emission rather
     * than from the state, so they reflect whatever the page holds then.
     */
    override suspend fun emit(value: DataState<CollectTabModel>) {
        collector.emit(
            when (val state = value) {
                is DataState.Success -> DataState.Success(
                    CollectSubFilterModel(
                        selectedTab = SubFilterTab.ALL,
                        hasFolders = state.value?.hasFolders == true,
                        allNotesCount = page.totalCount,
                        foldersCount = page.folderCount,
                    )
                )
                is DataState.Error -> state
                DataState.Loading -> DataState.Loading
                DataState.NotStarted -> DataState.NotStarted
            }
        )
    }
}

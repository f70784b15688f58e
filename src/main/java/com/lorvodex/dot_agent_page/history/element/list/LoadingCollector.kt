/*
 * Passes a loading state on to the view model's history state only while the data loader is
 * refreshing; otherwise it just logs the flag.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector(private val viewModel: NordaDorHistoryListViewModel) : FlowCollector<DataState.Loading> {
    override suspend fun emit(value: DataState.Loading) {
        log.d("DotsHistoryDebug", "[collectLoading] isRefresh=${viewModel.dataLoader.refresh}")
        // SuccessCollector clears refresh after each page, so loading states during later page
        // loads are not emitted.
        if (viewModel.dataLoader.refresh) {
            viewModel.mutableHistoryState.emit(DataState.Loading)
        }
    }
}

package com.lorvodex.dot_agent_page.history.element.list

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.entities.history.DotsHistoryListResponse
import kotlinx.coroutines.flow.FlowCollector

class SuccessCollector(private val viewModel: NordaDorHistoryListViewModel) : FlowCollector<DotsHistoryListResponse> {
    override suspend fun emit(value: DotsHistoryListResponse) {
        val response = value
        // 以最后一条气泡记录的 start_create_at 作为下一页的游标
        response.items.lastOrNull { it.templateName == "dots_history_bubble" }?.dslData?.get("start_create_at")?.asString?.takeIf { it.isNotEmpty() }?.let {
            viewModel.dataLoader.setNextCursor(it)
        }
        val items = response.items
        val count = items.size
        log.d("DotsHistoryDebug", "[collectSuccess] count=$count, hasMore=${response.hasMore}, nextCursor='${viewModel.dataLoader.getNextCursor()}', isRefresh=${viewModel.dataLoader.getIsRefresh()}")
        viewModel.viewState.setDeleteButtonVisible(viewModel.dataLoader.getIsRefresh())
        viewModel.viewState.setEmptyListButtonVisible(response.hasMore)
        viewModel.runAppendHistory(items)
        // This emits the whole accumulated list after appending, not just this page.
        viewModel.mutableHistoryState.emit(DataState.Success(viewModel.historyList))
        if (viewModel.dataLoader.getIsRefresh()) {
            // Empty state is decided only on refresh, from this page's raw item count.
            viewModel.mutableEmptyState.emit(DataState.Success(count <= 0))
        }
        // Cleared after the emits so later pages are handled as load-more.
        viewModel.dataLoader.setRefresh(false)
        viewModel.viewState.setDeleteButtonVisible(false)
        viewModel.viewState.setLoadingMore(false)
    }
}

/*
 * Handles each successful history page: it advances the paging cursor, appends the items,
 * publishes the history list, settles the empty state on a refresh, then leaves refresh mode and
 * resets the long-press and delete-bubble flags.
 */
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
            // If no bubble item has a non-empty start_create_at, the old cursor stays; with
            // bubbles stamped "A" then "B", the cursor becomes "B".
            viewModel.dataLoader.cursor = it
        }
        val items = response.items
        val count = items.size
        log.d("DotsHistoryDebug", "[collectSuccess] count=$count, hasMore=${response.hasMore}, nextCursor='${viewModel.dataLoader.cursor}', isRefresh=${viewModel.dataLoader.refresh}")
        viewModel.event.setLongPressEnabled(viewModel.dataLoader.refresh)
        viewModel.event.setEmptyStateVisible(response.hasMore)
        viewModel.appendHistory(items)
        // Publishes viewModel.historyList as it stands after appendHistory, not just this page's
        // items.
        viewModel.mutableHistoryState.emit(DataState.Success(viewModel.historyList))
        if (viewModel.dataLoader.refresh) {
            // Only a refresh settles emptiness: a first page of 0 items emits Success(true), and
            // one of 5 items emits Success(false).
            viewModel.mutableEmptyState.emit(DataState.Success(count <= 0))
        }
        // Clearing refresh here makes later pages skip the empty-state update and
        // LoadingCollector's Loading emission until refresh is set again.
        viewModel.dataLoader.refresh = false
        viewModel.event.setLongPressEnabled(false)
        viewModel.event.setDeleteBubbleShown(false)
    }
}

/*
 * Keeps the in-memory message list for one share detail page and fills it through DotsRepository.
 * loadFirstPage replaces the list, while loadMore prepends another batch using a timestamp cursor
 * read from the current list. Both set the loading flag when called and clear it on success or
 * error. The list and hasMore change only inside doOnNext, so only after the returned Observable
 * emits.
 */
package com.lorvodex.dot_agent_page.share

import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.share.DotsShareDetailMessageList
import com.lorvodex.dots.network.entities.share.DotsShareMessage
import io.reactivex.Observable

class NordaDorShareDetailPageRootModel(
        val pageParam: NordaDorShareDetailPageParams,
) {

    companion object

    /**
     * Starts true so a first load is expected before any response has arrived.
     */
    var hasMore: Boolean = true
        private set
    private var loading: Boolean = false
    val isLoading: Boolean get() {
        return loading
    }

    private val messages = arrayListOf<DotsShareMessage>()
    val messageList: List<DotsShareMessage> get() {
        // Returns a copy, so callers cannot change the internal list.
        return messages.toList()
    }

    fun loadFirstPage(): Observable<DotsShareDetailMessageList> {
        loading = true

        return DotsRepository.getShareDetailMessages(
                shareId = pageParam.shareId,
                page = 1,
        ).doOnNext {
            val shareInfo = it.shareInfo
            messages.clear()
            messages.addAll(shareInfo.messages)
            hasMore = shareInfo.hasMore
            loading = false
        }.doOnError {
            loading = false
        }
    }

    fun loadMore(): Observable<DotsShareDetailMessageList> {
        loading = true

        // Cursor is the timestamp of the oldest loaded message that has one
        val endCursor = messages.firstNotNullOfOrNull { it.timestamp.takeIf { it != 0L }?.toString() } ?: "0"


        // The page number stays at 1 here, and the cursor is passed as sessionId.
        return DotsRepository.getShareDetailMessages(
                shareId = pageParam.shareId,
                page = 1,
                sessionId = endCursor,
        ).doOnNext {
            val shareInfo = it.shareInfo
            // Inserting at index 0 places the new batch ahead of the loaded messages and keeps its
            // own order.
            messages.addAll(0, shareInfo.messages)
            hasMore = shareInfo.hasMore
            loading = false
        }.doOnError {
            loading = false
        }
    }

}

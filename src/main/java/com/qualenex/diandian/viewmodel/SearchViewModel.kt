/*
 * Runs a search screen. Each query change cancels pending work, waits 300 ms, then fetches page 1
 * from the repository and publishes the results, loading state and a search session ID through
 * state flows. loadMore appends later pages using the stored page counter and session ID. It runs
 * only after a successful first page and while no other load is running. Both coroutines compare
 * the live query with the one they started with and discard answers for an older query.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.nordador.network.SearchRepository
import com.qualenex.diandian.model.SearchResultItem
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {

    private val repository: SearchRepository = SearchRepository()

    private val _query = MutableStateFlow("")
    val queryFlow: StateFlow<String> = _query.asStateFlow()

    private val _results = MutableStateFlow<List<SearchResultItem>>(emptyList())
    val resultsFlow: StateFlow<List<SearchResultItem>> = _results.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loading.asStateFlow()

    private val _hasMore = MutableStateFlow(false)
    private val hasMoreFlow: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _loadingMore = MutableStateFlow(false)
    private val loadingMoreFlow: StateFlow<Boolean> = _loadingMore.asStateFlow()

    // 当前搜索会话ID
    private val _searchId = MutableStateFlow("")
    val searchIdFlow: StateFlow<String> = _searchId.asStateFlow()

    /**
     * Zero means no first page has succeeded yet, and loadMore refuses to run until a search sets
     * this to 1.
     */
    private var currentPage = 0
    private var searchJob: Job? = null
    private var loadMoreJob: Job? = null

    fun onQueryChanged(text: String) {
        _query.value = text
        // Cancelling both jobs keeps an old page request from appending to the new query's list. A
        // cancelled loadMore rethrows before its own reset, so the loading-more flag must be
        // cleared here.
        searchJob?.cancel()
        loadMoreJob?.cancel()
        _loadingMore.value = false
        currentPage = 0
        _hasMore.value = false

        // A blank query clears results and the session ID without sending a request.
        if (text.isBlank()) {
            _results.value = emptyList()
            _searchId.value = ""
            _loading.value = false
            return
        }

        _loading.value = true
        searchJob = viewModelScope.launch {
            try {
                // 轻微防抖：避免输入时频繁发起请求
                delay(300)
                // The search ID returned with page 1 becomes the session ID that later pages
                // reuse.
                val (res, searchId) = repository.search(text, page = 1)
                val data = res.data
                // If the query changed while waiting, the newer call already owns the loading
                // state, so this one exits without touching it.
                if (_query.value != text) {
                    XHSLog.r("dian-SearchViewModel", "drop stale response for query='${text}', current='${_query.value}'")
                    return@launch
                }
                if (res.isSuccess) {
                    val items = data?.items ?: emptyList()
                    val uiItems = repository.toResultItems(items, text, searchId)

                    _results.value = uiItems
                    _searchId.value = searchId
                    currentPage = 1
                    // This is true only when data is present and reports more pages, so a missing
                    // body ends paging.
                    _hasMore.value = data?.hasMore == true
                    XHSLog.r(
                        "dian-SearchViewModel",
                        "search ok: query='${text}', searchId='${searchId}', size=${uiItems.size}, total=${data?.total ?: 0}, hasMore=${_hasMore.value}"
                    )
                } else {
                    XHSLog.h("dian-SearchViewModel", "search failed: query='${text}', code=${res.code}, msg=${res.msg}")
                    // Clearing on failure keeps the previous query's items from showing under the
                    // new text.
                    _results.value = emptyList()
                }
                _loading.value = false
            } catch (e: CancellationException) {
                // Rethrowing lets cancellation finish the coroutine, instead of the general catch
                // below clearing results for a superseded query.
                throw e
            } catch (e: Throwable) {
                XHSLog.h("dian-SearchViewModel", "search exception: query='${text}', err=${e.message}")
                _results.value = emptyList()
                _loading.value = false
            }
        }
    }

    fun loadMore() {
        val keyword = _query.value
        if (keyword.isBlank()) return
        if (_loading.value || _loadingMore.value) return
        if (!_hasMore.value) return
        if (currentPage <= 0) return

        // After page 1, currentPage is 1 and this requests page 2. The counter advances only on
        // success, so a failed page is retried with the same number.
        val nextPage = currentPage + 1
        _loadingMore.value = true
        // The session ID is captured before the request, so appended items carry page 1's session
        // and the ID in this response is ignored.
        val searchId = _searchId.value

        loadMoreJob = viewModelScope.launch {
            try {
                val (res, _) = repository.search(keyword, page = nextPage)
                if (_query.value != keyword) {
                    XHSLog.r("dian-SearchViewModel", "drop stale loadMore for query='${keyword}', current='${_query.value}'")
                    return@launch
                }

                if (res.isSuccess) {
                    val data = res.data
                    val items = data?.items ?: emptyList()
                    val newItems = repository.toResultItems(items, keyword, searchId)
                    // An empty page leaves the list unchanged but still advances the page and
                    // updates hasMore, which can end paging.
                    if (newItems.isNotEmpty()) {
                        _results.value = _results.value + newItems
                    }
                    currentPage = nextPage
                    _hasMore.value = data?.hasMore == true
                    XHSLog.r(
                        "dian-SearchViewModel",
                        "loadMore ok: query='${keyword}', page=$nextPage, added=${newItems.size}, hasMore=${_hasMore.value}"
                    )
                } else {
                    XHSLog.h("dian-SearchViewModel", "loadMore failed: query='${keyword}', page=$nextPage, code=${res.code}, msg=${res.msg}")
                }
                // Failures keep the existing results and only clear the flag, so the user can call
                // loadMore again.
                _loadingMore.value = false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                XHSLog.h("dian-SearchViewModel", "loadMore exception: query='${keyword}', page=$nextPage, err=${e.message}")
                _loadingMore.value = false
            }
        }
    }

    companion object
}

/*
 * Keeps a paged, de-duplicated history list for a chat-history screen and publishes it as list,
 * empty and removed-id flows. After `dataFlow` yields a user id, `initialize` builds a
 * `NordaDorHistoryDataLoader`, attaches collectors to its state flow, starts the first load and
 * only then listens for reload and load-more events. Each successful page goes through
 * `appendHistory`, which drops duplicate keys, numbers bubble items and flags a trailing time
 * label. Deletion calls an Rx repository method wrapped in a suspending call, trims the list by
 * the ids the server returns, and either asks for the next page or switches to the empty state.
 */
package com.lorvodex.dot_agent_page.history.element.list

import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataLoadManager
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.collectLoading
import com.lorvodex.base.terpsi.data.error
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class NordaDorHistoryListViewModel : IViewModel<String, NordaDorHistoryListEvent>() {

    /**
     * Set only inside the `dataFlow` success collector, so reading it earlier throws
     * `UninitializedPropertyAccessException`; use `hasDataLoader()` to check first.
     */
    internal lateinit var dataLoader: NordaDorHistoryDataLoader

    /**
     * historyList 顺序：按接口返回顺序追加（首次全量 + loadMore 追加）。
     */
    internal val historyList = CopyOnWriteArrayList<DotsHistoryItem>()

    companion object {
        private const val PAGE_SIZE = 20
        private const val LOG_TAG = "DotsHistoryDebug"
    }
    internal val mutableHistoryState = MutableStateFlow<DataState<List<DotsHistoryItem>>>(DataState.NotStarted)
    val historyStateFlow: StateFlow<DataState<List<DotsHistoryItem>>> = mutableHistoryState.asStateFlow()
    // Success(true) 表示空态
    internal val mutableEmptyState = MutableStateFlow<DataState<Boolean>>(DataState.NotStarted)
    val emptyStateFlow: StateFlow<DataState<Boolean>> = mutableEmptyState.asStateFlow()

    /**
     * Created with no replay or buffer, so an id list emitted while nothing collects is lost
     * rather than kept for a later collector.
     */
    private val mutableRemovedIds = MutableSharedFlow<List<String>>()
    // 删除成功后实际被移除的 ItemId 列表
    val removedIdsFlow: SharedFlow<List<String>> = mutableRemovedIds.asSharedFlow()

    override fun initialize() {
        log.d(LOG_TAG, "[ViewModel] onCreate — PAGE_SIZE=$PAGE_SIZE")
        viewModelScope.launch {
            // 拿到 userId 后再配置真正数据的加载
            dataFlow.success().collect {
                // The loader is built, wired and started in this order: collectors first, so the
                // first load's states reach them, then the first load, then the event triggers, so
                // no user intent can call into the loader before it exists.
                dataLoader = NordaDorHistoryDataLoader(PAGE_SIZE, it)
                connectLoaderCollectors()      // 连接数据状态流
                refreshHistory()     // 加载数据
                setupFlowTriggers()  // 开始监听用户UI意图 (加载更多，刷新)
            }
        }
    }

    private fun setupFlowTriggers() {
        event.reloadFlow.onEach {
            // 首次加载或刷新
            refreshHistory()
        }.launchIn(viewModelScope)

        // Load more reuses the loader's current cursor and refresh flag, so it only continues a
        // list that `refreshHistory` has already started.
        event.refreshFlow.onEach {
            log.d(LOG_TAG, "[loadMore] triggered — hasMore=$hasMore")
            // `hasMore` comes from the latest successful response, so after a last page (or before
            // any success) load-more events are ignored.
            if (hasMore) {
                DataLoadManager.load(dataLoader)
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Clearing the list before loading makes the loading collector see an empty list and publish
     * `Loading`; resetting the counter restarts bubble indexes at 0 for the fresh list.
     */
    private suspend fun refreshHistory() {
        log.d(LOG_TAG, "[refresh] triggered — clearing historyList(size=${historyList.size}), reset cursor/isRefresh, reset messageOrderCounter(was=$messageOrderCounter)")
        historyList.clear()
        messageOrderCounter = 0
        dataLoader.cursor = ""
        dataLoader.refresh = true
        DataLoadManager.load(dataLoader)
    }

    private fun connectLoaderCollectors() {
        viewModelScope.launch {
            dataLoader.stateFlow.collectLoading {
                // Loading is shown only while nothing is displayed, so a load-more keeps the
                // current list on screen.
                if (historyList.isEmpty()) {
                    mutableHistoryState.value = DataState.Loading
                }
            }
        }
        viewModelScope.launch {
            dataLoader.stateFlow.success().collect { response ->
                log.d(LOG_TAG, "[api] onSuccess - itemCount=${response.items.size}, hasMore=${response.hasMore}, cursor=${response.cursor}, isRefresh=${dataLoader.refresh}, totalListSize(before)=${historyList.size}")
                // A missing `hasMore` counts as false, which stops further load-more.
                hasMore = response.hasMore == true
                appendHistory(response.items)
                log.d(LOG_TAG, "[api] totalListSize(after)=${historyList.size}")
                // When the list is still empty after appending, only the empty state is set and
                // `historyStateFlow` keeps its previous value.
                if (historyList.isEmpty()) {
                    log.d(LOG_TAG, "[api] empty state emitted")
                    mutableEmptyState.value = DataState.Success(true)
                } else {
                    log.d(LOG_TAG, "[api] history list state emitted")
                    // A snapshot copy is published, so later appends or removals do not change a
                    // list the UI already holds.
                    mutableHistoryState.value = DataState.Success(historyList.toList())
                }
            }
        }
        viewModelScope.launch {
            dataLoader.stateFlow.error().collect { throwable ->
                log.e(LOG_TAG, "[api] onFailure - ${throwable.message}", throwable)
                // A failure with nothing shown becomes an error state; a failure while items are
                // shown, such as on load-more, only shows a toast.
                if (historyList.isEmpty()) {
                    mutableHistoryState.value = DataState.Error(throwable)
                } else {
                    XHSToast.show(XYUtilsCenter.getContext().getString(R.string.dots_history_loadmore_fail_toast))
                }
            }
        }
    }

    /**
     * Flags the current last item when it is a time label, for example after appending a page or
     * after deleting the items that followed it.
     */
    private fun markFirstTimeLabel() {
        val lastHistoryItem = historyList.lastOrNull() ?: return
        if (lastHistoryItem.templateName != "dots_history_time_label") {
            return
        }

        lastHistoryItem.dslData?.addProperty("is_first_index_time", true)
    }

    /**
     * Keys already in the list and keys repeated within the batch are skipped, and empty keys are
     * never added; with keys A,B present and a batch of A,C,"", only C is appended.
     */
    internal fun appendHistory(items: List<DotsHistoryItem>) {
        val existingKeys = HashSet<String>()
        historyList.forEach { existingKeys.add(it.getUniqueKey()) }

        items.forEach { item ->
            val key = item.getUniqueKey()
            if (key.isNotEmpty() && key !in existingKeys) {
                // Only bubble items take an index, so with the counter at 3 a batch of bubble,
                // label, bubble gets indexes 3 and 5? No: 3 and 4, and the counter ends at 5.
                if (item.templateName == "dots_history_bubble") {
                    item.dslData?.addProperty("index", messageOrderCounter)
                    messageOrderCounter++
                }
                historyList.add(item)
                existingKeys.add(key)
            }
        }
        markFirstTimeLabel()
    }

    // messageOrderCounter 正序累加,用于在 dslData 中注入每条 bubble 的 index
    private var messageOrderCounter = 0

    // 最近一次接口返回的 hasMore,用于 loadMore 判断
    private var hasMore = false

    fun deleteHistoryItem(item: DotsHistoryItem) {
        val dslData = item.dslData
        val intentId = dslData?.get("intent_id")?.asString
        // Without an `intent_id` no request is sent and nothing changes in the list.
        if (dslData == null || intentId.isNullOrEmpty()) {
            log.w(LOG_TAG, "[delete] abort: empty intent_id, uniqueKey=${item.getUniqueKey()}")
            return
        }
        // 可选参数:start_create_at 与 session_id;session_id 缺失则传空串
        val startCreateAt = runCatching { dslData.get("start_create_at")?.asLong }
            .onFailure { log.e(LOG_TAG, "[delete] parse start_create_at failed", it) }
            .getOrNull()
        // A `session_id` that is missing or cannot be read becomes an empty string, which is
        // passed both to the request and to the biz fallback.
        val sessionId = runCatching { dslData.get("session_id")?.asString }
            .onFailure { log.e(LOG_TAG, "[delete] parse session_id failed", it) }
            .getOrNull().orEmpty()
        val conversationBiz = resolveConversationBiz(dslData, sessionId)
        log.d(LOG_TAG, "[delete] start intentId=$intentId, sessionId='$sessionId', conversationBiz='$conversationBiz', startCreateAt=$startCreateAt")
        viewModelScope.launch {
            runCatching { requestDelete(intentId, sessionId, startCreateAt, conversationBiz) }
                .onSuccess { response -> applyDeletePatch(response, intentId) }
                .onFailure { error ->
                    log.e(LOG_TAG, "[delete] failed intentId=$intentId, err=${error.message}", error)
                    XHSToast.show(XYUtilsCenter.getContext().getString(R.string.dots_history_delete_fail_toast))
                }
        }
    }

    /**
     * 会话级 biz 解析:
     * 1) 优先取 DSL 中的 biz 字段;
     * 2) 缺失/解析异常/为空 → 用 [DotsSessionId.sanitizeSessionId] 由 sessionId 推导。
     */
    private fun resolveConversationBiz(dslData: JsonObject, sessionId: String): String {
        val bizFromDsl = runCatching { dslData.get("biz")?.asString.orEmpty() }
            .getOrDefault("")
        return bizFromDsl.ifEmpty { DotsSessionId.sanitizeSessionId(sessionId) }
    }

    private suspend fun applyDeletePatch(response: DotsChatDeleteResponse, intentId: String) {
        // When the response names no ids, the item key is built from the intent id; for intent id
        // 42 that is `bubble:42`.
        val removeIds = response.getRemoveItemIds().ifEmpty { listOf("bubble:$intentId") }
        // Only ids found in the list are reported on `removedIdsFlow`, so collectors never receive
        // ids the list did not hold.
        val removedIds = removeIds.filter { targetId ->
            historyList.any { it.getItemId() == targetId }
        }
        log.d(LOG_TAG, "[delete] success removeIds=$removeIds, actuallyRemoved=$removedIds, historyList.size(before)=${historyList.size}")
        if (removeIds.isNotEmpty()) {
            historyList.removeAll { it.getItemId() in removeIds }
        }
        // Removal may leave a time label as the last item, so the flag is applied again.
        markFirstTimeLabel()
        XHSToast.show(XYUtilsCenter.getContext().getString(R.string.dots_history_delete_success_toast))
        mutableRemovedIds.emit(removedIds)
        // 删除后:若仍有 bubble 保持正常渲染,否则就地切空态
        val hasBubbleLeft = historyList.any { it.templateName == "dots_history_bubble" }
        // Time labels alone do not keep the list shown; the check looks at bubble items only.
        if (hasBubbleLeft) return
        // With more pages the next one is fetched instead of showing the empty state.
        if (hasMore) {
            // 已没 bubble 但还有下一页 → 自动 loadMore
            log.d(LOG_TAG, "[delete] page emptied but hasMore → loadMore")
            // This goes through the same `refreshFlow` collector, so it fetches the next page with
            // the loader's current cursor.
            event.refreshFlow.emit(Unit)
        } else {
            log.d(LOG_TAG, "[delete] all history cleared → empty state")
            mutableEmptyState.emit(DataState.Success(true))
        }
    }

    /**
     * Collectors started in `viewModelScope` are not cancelled here; they stop when that scope is
     * cancelled.
     */
    override fun dispose() {
        log.d(LOG_TAG, "[ViewModel] onDestroy")
    }

    override fun createEvent(): NordaDorHistoryListEvent {
        return NordaDorHistoryListEvent()
    }


    /**
     * 调用删除接口
     */
    private suspend fun requestDelete(
        intentId: String,
        sessionId: String,
        startCreateAt: Long?,
        conversationBiz: String
    ): DotsChatDeleteResponse = suspendCancellableCoroutine { cont ->
        val disposable = DotsRepository.deleteChat(
            intentId = intentId,
            sessionId = sessionId,
            chatId = startCreateAt,
            biz = conversationBiz,
        )
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response -> cont.resume(response) },
                { throwable -> cont.resumeWithException(throwable) }
            )
        // Cancelling the coroutine disposes the Rx subscription, so the repository's callbacks no
        // longer resume a cancelled continuation.
        cont.invokeOnCancellation { disposable.dispose() }
    }

    /**
     * These internal wrappers let code in the same module run the private steps directly, and
     * check `dataLoader` before touching it.
     */
    internal fun hasDataLoader(): Boolean = ::dataLoader.isInitialized
    internal fun runConnectLoaderCollectors() = connectLoaderCollectors()
    internal fun runSetupFlowTriggers() = setupFlowTriggers()
    internal suspend fun runRefreshHistory() = refreshHistory()
}

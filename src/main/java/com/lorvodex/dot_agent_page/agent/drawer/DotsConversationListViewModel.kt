package com.lorvodex.dot_agent_page.agent.drawer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.nordador.preload.DotsConversationListPreloader
import com.lorvodex.dot_agent_page.network.AgentConversationDeleteCheckResponse
import com.lorvodex.dot_agent_page.network.AgentConversationListInfo
import com.lorvodex.dot_agent_page.network.AgentConversationRepository
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 会话抽屉 ViewModel。
 *
 * 维护会话列表及分页状态，并提供重命名、删除、抽屉选中态切换能力。
 * 重命名/删除通过异步回调通知 UI。
 */
class DotsConversationListViewModel(
    private val repository: AgentConversationRepository = AgentConversationRepository(),
) : ViewModel() {

    private val _sessions = MutableStateFlow<List<SessionItem>>(emptyList())
    val sessions: StateFlow<List<SessionItem>> = _sessions.asStateFlow()

    private val _selectedSession = MutableStateFlow<String?>(null)
    val selectedSession: StateFlow<String?> = _selectedSession.asStateFlow()

    // 列表置顶项变化时发出的一次性事件。
    private val _topChanged = SingleLiveEvent<Unit>()
    val topChanged: LiveData<Unit> = _topChanged

    private var nextCursor: String? = null
    private var hasMore: Boolean = true
    private var isLoading: Boolean = false
    private val titleOverrides = ConcurrentHashMap<String, String>()

    private val cacheObserver = DotsConversationCache.DotsConversationCacheObserver { changeType, items ->
        applyCacheChange(changeType, items)
    }

    init {
        // The observer is registered before the cache is read, so later cache writes reach this
        // list.
        DotsConversationCache.addObserver(cacheObserver)
        loadCachedSessions()
    }

    /** 用全局缓存中的会话填充当前列表。 */
    fun loadCachedSessions() {
        if (PatchProxy.proxyVoid0Para(this, DotsConversationListViewModel::class.java, 79117)) {
            return
        }
        val cached = DotsConversationCache.getSessions()
        _sessions.value = cached
        // The preloader is refreshed only when there is cached data to show.
        if (cached.isNotEmpty()) {
            DotsConversationListPreloader.INSTANCE.reset()
        }
    }

    /** 分页加载会话列表，按接口返回结果更新缓存和当前状态。 */
    fun requestPage(refresh: Boolean, onDone: (() -> Unit)?) {
        if (PatchProxy.proxyVoid2Para(refresh, onDone, this, DotsConversationListViewModel::class.java, 79103)) {
            return
        }
        // Calls made while a page is loading are dropped, and their onDone is never invoked.
        if (isLoading) {
            return
        }
        isLoading = true
        viewModelScope.launch {
            try {
                // Preloaded data is used only on a refresh with an empty list, so the drawer fills
                // at once. The network request below still runs and overwrites it.
                if (refresh && _sessions.value.isEmpty()) {
                    DotsConversationListPreloader.INSTANCE.tryConsume()?.let { preloaded ->
                        applyListInfo(preloaded)
                    }
                }
                val result = repository.getConversationList(
                    lastScore = if (refresh) null else nextCursor,
                    pageSize = DEFAULT_PAGE_SIZE,
                )
                val data = result.data
                if (result.isSuccess && data != null) {
                    applyListInfo(data)
                } else {
                    onRequestPageFailed(onDone, result.msg ?: "")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                XHSLog.errorAppLog(TAG, "requestPage IO error: ${e.message}")
                onRequestPageFailed(onDone, e.message ?: "")
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLog(TAG, "requestPage state error: ${e.message}")
                onRequestPageFailed(onDone, e.message ?: "")
            } catch (e: Exception) {
                XHSLog.errorAppLog(TAG, "requestPage unexpected error: ${e.javaClass.simpleName} - ${e.message}")
                onRequestPageFailed(onDone, e.message ?: "")
            } finally {
                // Title overrides only need to last until one page has been merged. They are
                // cleared whether the request succeeds or fails.
                titleOverrides.clear()
                isLoading = false
            }
        }
    }

    /**
     * 将接口分页结果转换为抽屉列表项，并保留本地已重命名标题覆盖值。
     *
     * 合并策略：取服务端和本地缓存的 updateTime 最大值。
     */
    private fun toSessionItems(data: AgentConversationListInfo): List<SessionItem> {
        // 过滤空 sessionId 与 app_pri_id 会话。
        val overrides = titleOverrides.toMap()
        return data.items
            .filter { item ->
                item.sessionId.isNotBlank() && !DotsSessionId.isAppPriSessionId(item.sessionId)
            }
            .map { item ->
                val cached = DotsConversationCache.findBySessionId(item.sessionId)
                // With no cached item this is 0, so the server time is used. Example: server 1000,
                // cache 1500 gives 1500, so a newer local time is never moved back.
                val cachedUpdateTime = cached?.updateTime ?: 0L
                SessionItem(
                    chatId = item.sessionId,
                    title = overrides[item.sessionId] ?: item.title,
                    updateTime = max(item.updateTime, cachedUpdateTime),
                    biz = item.biz,
                    hasRedPoint = item.hasRedPoint,
                )
            }
    }

    /** 用服务端确认过的重命名结果更新本地缓存与标题覆盖表。 */
    fun updateTitleFromServer(sessionId: String, title: String) {
        if (PatchProxy.proxyVoid2Para(sessionId, title, this, DotsConversationListViewModel::class.java, 79112)) {
            return
        }
        if (sessionId.isBlank() || title.isBlank()) {
            return
        }
        viewModelScope.launch {
            titleOverrides[sessionId] = title
            val now = System.currentTimeMillis()
            val updated = DotsConversationCache.updateBySessionId(sessionId) { item ->
                item.copy(title = title, updateTime = item.updateTime.takeIf { time -> time > 0L } ?: now)
            }
            // A session that is not in the cache yet is inserted with the default biz "app_dots".
            if (!updated) {
                DotsConversationCache.upsert(
                    SessionItem(
                        chatId = sessionId,
                        title = title,
                        updateTime = now,
                        biz = "app_dots",
                    ),
                )
            }
        }
    }

    /** 先清本地红点，再向服务端确认，失败时按退避间隔重试。 */
    fun acknowledgeConversationRedPoint(sessionId: String, biz: String) {
        if (PatchProxy.proxyVoid2Para(sessionId, biz, this, DotsConversationListViewModel::class.java, 79114)) {
            return
        }
        if (sessionId.isBlank() || biz.isBlank()) {
            return
        }
        // The red point is cleared in the cache before the server call and is not restored if
        // every attempt fails.
        clearRedPointLocally(sessionId)
        viewModelScope.launch {
            var attempt = 0
            while (true) {
                val result = repository.ackConversationRedPoint(sessionId, biz)
                if (result.isSuccess && result.data == true) {
                    XHSLog.infoAppLog(
                        TAG,
                        "acknowledgeConversationRedPoint success: sessionId=$sessionId, biz=$biz, attempt=$attempt",
                    )
                    return@launch
                }
                // A code from the response body wins. The HTTP status is used only when the body
                // gives none.
                val errorCode = result.code
                    ?: (result.error as? HttpException)?.code()
                XHSLog.warnAppLog(
                    TAG,
                    "acknowledgeConversationRedPoint failed: sessionId=$sessionId, biz=$biz, attempt=$attempt, code=$errorCode, msg=${result.msg}",
                )
                // For 400, 403 and 404 the local red point may not match the server, so the first
                // page is reloaded to resync, with no retry.
                if (errorCode != null && errorCode in NO_RETRY_CODES) {
                    reloadFirstPage()
                    return@launch
                }
                // Other 4xx codes stop without a reload. A null code never falls in this range, so
                // network errors without a code and 5xx responses are retried.
                if (errorCode in 400 until 500) {
                    return@launch
                }
                // The two delays allow at most three requests: attempt 0 waits 500 ms, attempt 1
                // waits 1500 ms, and attempt 2 finds no delay and stops.
                val delayMs = retryDelays.getOrNull(attempt) ?: return@launch
                delay(delayMs)
                if (attempt == retryDelays.size) {
                    return@launch
                }
                attempt += 1
            }
        }
    }

    /** 接收全局缓存变化，增量更新当前抽屉列表。 */
    private fun applyCacheChange(type: DotsConversationCache.ChangeType, changedItems: List<SessionItem>) {
        if (PatchProxy.proxyVoid2Para(
                type,
                changedItems,
                this,
                DotsConversationListViewModel::class.java,
                79115,
            )
        ) {
            return
        }
        if (changedItems.isEmpty()) {
            return
        }
        val previousTopChatId = _sessions.value.firstOrNull()?.chatId
        val current = _sessions.value.toMutableList()
        when (type) {
            DotsConversationCache.ChangeType.ADD -> {
                // ADD ignores items whose chatId is already listed.
                changedItems.forEach { item ->
                    if (current.indexOfChat(item) < 0) {
                        current += item
                    }
                }
            }

            // UPDATE replaces the item in place, or appends it if the chatId is missing.
            DotsConversationCache.ChangeType.UPDATE -> {
                changedItems.forEach { item ->
                    val index = current.indexOfChat(item)
                    if (index >= 0) {
                        current[index] = item
                    } else {
                        current += item
                    }
                }
            }

            DotsConversationCache.ChangeType.DELETE -> {
                changedItems.forEach { item ->
                    val index = current.indexOfChat(item)
                    if (index >= 0) {
                        current.removeAt(index)
                    }
                }
            }
            else -> Unit
        }
        if (current.size > 1) {
            // The list is re-sorted by updateTime, newest first, after every change, so items
            // appended above end up in their proper place.
            current.sortByDescending { it.updateTime }
        }
        // Deletes never emit topChanged, even when the top item is removed. The event is sent
        // before _sessions receives the new list.
        if (type != DotsConversationCache.ChangeType.DELETE) {
            val currentTopChatId = current.firstOrNull()?.chatId
            if (currentTopChatId != null && currentTopChatId != previousTopChatId) {
                _topChanged.value = Unit
            }
        }
        _sessions.value = current
        XHSLog.debugAppLog(
            TAG,
            "applyCacheChange: type=$type, changedCount=${changedItems.size}, listSize=${current.size}",
        )
    }

    override fun onCleared() {
        if (PatchProxy.proxyVoid0Para(this, DotsConversationListViewModel::class.java, 79100)) {
            return
        }
        // The cache is global and holds the observer, so it must be removed here or it keeps this
        // ViewModel alive.
        DotsConversationCache.removeObserver(cacheObserver)
        super.onCleared()
    }

    /** 清除本地缓存中该会话的红点。 */
    private fun clearRedPointLocally(sessionId: String) {
        if (PatchProxy.proxyVoid1Para(sessionId, this, DotsConversationListViewModel::class.java, 79113)) {
            return
        }
        if (sessionId.isBlank()) {
            return
        }
        DotsConversationCache.updateBySessionId(sessionId) { item ->
            item.copy(hasRedPoint = false)
        }
    }

    private fun MutableList<SessionItem>.indexOfChat(target: SessionItem): Int {
        val patchProxyResult = PatchProxy.proxy2Para(
            this,
            target,
            this@DotsConversationListViewModel,
            DotsConversationListViewModel::class.java,
            79118,
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // A blank chatId never matches, so ADD and UPDATE append such items instead of merging
        // them.
        if (target.chatId.isBlank()) return -1
        return indexOfFirst { it.chatId == target.chatId }
    }

    private fun onRequestPageFailed(onDone: (() -> Unit)?, message: String) {
        if (PatchProxy.proxyVoid2Para(onDone, message, this, DotsConversationListViewModel::class.java, 79104)) {
            return
        }
        XHSLog.warnAppLog(TAG, "requestPage failed: $message")
        onDone?.invoke()
        // With nothing shown, the list falls back to the global cache so a failed load does not
        // leave the drawer empty.
        if (_sessions.value.isEmpty()) {
            loadCachedSessions()
        }
    }

    /** 加载下一页。 */
    fun loadMore(onDone: (() -> Unit)? = null) {
        if (PatchProxy.proxyVoid1Para(onDone, this, DotsConversationListViewModel::class.java, 79102)) {
            return
        }
        // A refresh does not reset hasMore. It is updated only when a page is applied.
        if (!hasMore) {
            return
        }
        requestPage(refresh = false, onDone = onDone)
    }

    /** 从首页重新拉取列表。 */
    fun reloadFirstPage(onDone: (() -> Unit)? = null) {
        if (PatchProxy.proxyVoid1Para(onDone, this, DotsConversationListViewModel::class.java, 79101)) {
            return
        }
        requestPage(refresh = true, onDone = onDone)
    }

    /** 将分页或预加载结果写入缓存，并更新分页游标。 */
    private fun applyListInfo(data: AgentConversationListInfo) {
        if (PatchProxy.proxyVoid1Para(data, this, DotsConversationListViewModel::class.java, 79105)) {
            return
        }
        // 所有列表数据先写入全局缓存，_sessions 通过缓存监听器同步
        val items = toSessionItems(data)
        // _sessions is not set here. It changes only through the cache observer, in
        // applyCacheChange.
        DotsConversationCache.upsertAll(items)

        // A blank cursor becomes null, and hasMore is then false even if the server reported more
        // pages.
        nextCursor = data.cursor.takeIf { it.isNotBlank() }
        hasMore = data.hasMore && nextCursor != null
    }

    /** 更新抽屉选中会话。 */
    fun setSelectedSession(sessionId: String?) {
        _selectedSession.value = sessionId
    }

    /** 重命名会话，按请求结果决定是否更新标题。 */
    fun updateTitle(
        sessionId: String,
        title: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null,
    ) {
        if (PatchProxy.proxyVoid4Para(
                sessionId,
                title,
                onSuccess,
                onFailure,
                this,
                DotsConversationListViewModel::class.java,
                79107,
            )
        ) {
            return
        }
        viewModelScope.launch {
            val result = repository.updateConversationTitle(sessionCode = sessionId, title = title)
            if (result.isSuccess && result.data == true) {
                // The cache and the override map change only after the server confirms the rename.
                // A blank title passes the request but is skipped in updateTitleFromServer.
                updateTitleFromServer(sessionId, title)
                onSuccess?.invoke()
            } else {
                onFailure?.invoke()
            }
        }
    }

    /** 发起删除前置检查，成功时回调检查结果。 */
    fun checkDelete(
        sessionId: String,
        onSuccess: (AgentConversationDeleteCheckResponse) -> Unit,
        onFailure: (() -> Unit)?,
    ) {
        if (PatchProxy.proxyVoid3Para(
                sessionId,
                onSuccess,
                onFailure,
                this,
                DotsConversationListViewModel::class.java,
                79109,
            )
        ) {
            return
        }
        viewModelScope.launch {
            val result = repository.checkDeleteConversation(sessionId)
            val data = result.data
            if (result.isSuccess && data != null) {
                onSuccess(data)
            } else {
                onFailure?.invoke()
            }
        }
    }

    /** 删除会话，成功后从缓存中移除。 */
    fun deleteSession(sessionId: String, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
        if (PatchProxy.proxyVoid3Para(
                sessionId,
                onSuccess,
                onFailure,
                this,
                DotsConversationListViewModel::class.java,
                79108,
            )
        ) {
            return
        }
        viewModelScope.launch {
            val result = repository.deleteConversation(sessionId)
            if (result.isSuccess && result.data == true) {
                // Removing the session from the cache sends a DELETE change, which takes it off
                // this list through the observer.
                DotsConversationCache.removeBySessionId(sessionId)
                onSuccess?.invoke()
            } else {
                onFailure?.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "dian-DotsConversationListViewModel"
        private const val DEFAULT_PAGE_SIZE = 20
        private val retryDelays = longArrayOf(500L, 1_500L)
        private val NO_RETRY_CODES = setOf(400, 403, 404)
    }
}

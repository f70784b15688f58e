/*
 * Keeps an in-memory list of chat sessions that mirrors SessionCache, and loads server pages into
 * that cache with a cursor. It also runs requests to edit a title, check whether a session can be
 * deleted, delete it, and fetch the sidebar notice. Server and preloaded items go through
 * mergeWithCache into SessionCache. Cache changes come back through the observer registered in
 * init, and applyChange patches and re-sorts the visible list. The fields nextCursor, hasMore,
 * sessionLoading and loadGeneration are shared by every page load. A reset bumps the generation so
 * that a load still in flight cannot overwrite the state of the new one.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.diandian.bean.SessionDeleteCheckRequest
import com.qualenex.diandian.bean.SessionDeleteCheckResponse
import com.qualenex.diandian.bean.SessionDeleteRequest
import com.qualenex.diandian.bean.SessionEditTitleRequest
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.bean.SessionListRequest
import com.qualenex.diandian.bean.SidebarNoticeBean
import com.qualenex.diandian.config.MainPageConfigHelper
import com.qualenex.diandian.preload.SessionListPreloader
import com.qualenex.diandian.preload.SidebarNoticePreloader
import com.qualenex.diandian.repository.SessionRepository
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SessionViewModel : ViewModel() {

    companion object {
        private const val TAG = "dian-SessionViewModel"
    }

    /**
     * Every network call in this class goes through this single repository instance.
     */
    private val repository = SessionRepository()

    // ========== StateFlow ==========

    private val _sessions = MutableStateFlow<List<SessionItem>>(emptyList())
    /**
     * After each applyChange the list is sorted newest first by updateTime, but refreshFromCache
     * publishes the cache's own order unsorted.
     */
    val sessions: StateFlow<List<SessionItem>> = _sessions.asStateFlow()

    private val _sidebarNotice = MutableStateFlow<SidebarNoticeBean?>(null)
    val sidebarNotice: StateFlow<SidebarNoticeBean?> = _sidebarNotice.asStateFlow()

    private val _selectedChatId = MutableStateFlow<String?>(null)
    /**
     * Holds the chat the UI has marked as selected; only selectChat writes it, and it stays null
     * until then.
     */
    val selectedChatId: StateFlow<String?> = _selectedChatId.asStateFlow()

    // ========== LiveData ==========

    /** 事件：列表是否为空 */
    private val _empty = SingleLiveEvent<Boolean>()
    /**
     * Posted after every full refresh and every applied cache change, so observers see the
     * emptiness of the latest list rather than of a single page.
     */
    val empty: LiveData<Boolean> = _empty

    /** 事件：顶部条目发生变化 */
    private val _newTopItem = SingleLiveEvent<Unit>()
    /**
     * Fires only when an ADD or UPDATE leaves a different session at the top; deletes never fire
     * it.
     */
    val newTopItem: LiveData<Unit> = _newTopItem

    /** 事件：分页加载完成 */
    private val _loadComplete = SingleLiveEvent<Boolean>()
    /**
     * Posted by the load that is still current, once its attempt ends, whether it succeeded or
     * failed.
     */
    val loadComplete: LiveData<Boolean> = _loadComplete

    // ========== 状态 ==========

    var sessionLoading: Boolean = false
        /**
         * Guards loadSessionList against overlapping page requests; cleared in its finally block
         * only for the current generation.
         */
        private set

    /** 下一页游标。首次请求传空字符串，load more 时传上一次 response 的 nextCursor */
    private var nextCursor: String = ""

    /** 当前加载代次，reset 时递增，旧代次的请求结果被丢弃 */
    @Volatile
    private var loadGeneration: Int = 0

    /** 是否还有更多数据 */
    var hasMore: Boolean = true
        /**
         * Set from the response as hasMore == true, so a missing data body or flag stops further
         * paging.
         */
        private set


    // ========== 缓存观察者 ==========

    private val cacheObserver = SessionCache.SessionCacheObserver { changeType, changedItems ->
        applyChange(changeType, changedItems)
    }

    /**
     * Registering here means cache changes start reaching applyChange as soon as the view model
     * exists; onCleared removes the same observer.
     */
    init {
        SessionCache.addObserver(cacheObserver)
    }

    // ========== 公开 API ==========

    /**
     * 从 SessionCache 全量刷新本地快照。
     */
    fun refreshFromCache() {
        // Replaces the list wholesale with the cache snapshot and does not fire newTopItem.
        val cached = SessionCache.getSessions()
        _sessions.value = cached
        _empty.postValue(cached.isEmpty())
        XHSLog.debugAppLog(TAG, "refreshFromCache: list size=${cached.size}")
    }

    /**
     * 刷新当前 session 列表。
     * 列表非空且不重置时直接返回。
     *
     * @param reset true 时重置分页游标从头加载
     */
    fun refreshSessions(reset: Boolean) {
        // A list that already has items is kept unless the caller asks for a reset; for example,
        // refreshSessions(false) with 3 items does nothing.
        if (_sessions.value.isNotEmpty() && !reset) return

        if (reset) {
            nextCursor = ""
            hasMore = true
            // Bumping the generation makes any in-flight load discard its result at the generation
            // check. It also makes that load skip its finally block, so clearing sessionLoading
            // here lets the new load start at once.
            loadGeneration++
            sessionLoading = false
        }
        loadSessionList()
    }

    /**
     * 切换选中 session
     */
    fun selectChat(chatId: String?) {
        // Re-selecting the same chat is ignored, so collectors get no duplicate emission.
        if (_selectedChatId.value == chatId) return
        _selectedChatId.value = chatId
    }

    /**
     * 还有更多数据且未在加载时加载下一页。
     */
    fun loadMoreIfNeeded() {
        // The hasMore and sessionLoading checks keep scroll-driven calls from requesting past the
        // last page or stacking requests.
        if (hasMore && !sessionLoading) {
            loadSessionList()
        }
    }

    /**
     * 编辑会话标题
     *
     * @param chatId 会话 ID
     * @param newTitle 新标题（根据配置裁剪到最大长度）
     * @param onSuccess 更新成功回调
     * @param onFailure 更新失败回调
     */
    fun editSessionTitle(
        chatId: String,
        newTitle: String,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        val maxLen = MainPageConfigHelper.subChatTitleEditLimit
        // take counts UTF-16 chars; with a limit of 20, a 25-char title is cut to its first 20
        // chars before it is sent.
        val finalTitle = if (newTitle.length > maxLen) newTitle.take(maxLen) else newTitle

        // Runs off the main thread, and every callback below is switched back to Dispatchers.Main.
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val response = repository.editSessionTitle(
                    SessionEditTitleRequest(chatId = chatId, title = finalTitle)
                )
                if (response.isSuccess) {
                    XHSLog.infoAppLog(TAG, "editSessionTitle success: chatId=$chatId, newTitle=$finalTitle")
                    // The cache is changed only after the server accepts the title, and the time
                    // is set to now.
                    SessionCache.updateByChatId(chatId) { old ->
                        old.copy(title = finalTitle, updateTime = System.currentTimeMillis())
                    }
                    withContext(Dispatchers.Main) {
                        if (onSuccess != null) {
                            onSuccess()
                        }
                    }
                } else {
                    XHSLog.errorAppLog(TAG, "editSessionTitle failed: code=${response.code}, msg=${response.msg}")
                    withContext(Dispatchers.Main) {
                        if (onFailure != null) {
                            onFailure()
                        }
                    }
                }
            } catch (e: IOException) {
                XHSLog.errorAppLog(TAG, "editSessionTitle network error: ${e.message}")
                withContext(Dispatchers.Main) {
                    if (onFailure != null) {
                        onFailure()
                    }
                }
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLog(TAG, "editSessionTitle error: ${e.message}")
                withContext(Dispatchers.Main) {
                    if (onFailure != null) {
                        onFailure()
                    }
                }
            }
        }
    }

    // ========== 生命周期 ==========

    override fun onCleared() {
        super.onCleared()
        // Drops the observer added in init so the cache stops calling into this cleared instance.
        SessionCache.removeObserver(cacheObserver)
    }

    // ========== 增量变化处理 ==========

    /**
     * 缓存变化回调：根据 changeType 增量更新内部列表。
     * 只处理 ADD / UPDATE / DELETE，不做全量刷新。
     *
     * UPDATE 类型以新的 SessionItem 整体替换旧条目。
     */
    private fun applyChange(changeType: SessionCache.ChangeType, changedItems: List<SessionItem>) {
        // An empty change set returns early, so it neither re-sorts the list nor posts events.
        if (changedItems.isEmpty()) return

        val oldList = _sessions.value
        // The top item is captured before editing so it can be compared with the new top after the
        // sort.
        val oldTop = oldList.firstOrNull()
        val mutable = oldList.toMutableList()

        when (changeType) {
            SessionCache.ChangeType.ADD -> {
                for (item in changedItems) {
                    // ADD ignores items already present by chatId or clientChatId, so a repeated
                    // add never duplicates a row.
                    if (findIndex(mutable, item) < 0) {
                        mutable.add(item)
                    }
                }
            }
            SessionCache.ChangeType.UPDATE -> {
                for (item in changedItems) {
                    // UPDATE swaps in the whole new item, or appends it if it is not yet in the
                    // list; position is fixed by the sort below.
                    val idx = findIndex(mutable, item)
                    if (idx >= 0) {
                        mutable[idx] = item
                    } else {
                        mutable.add(item)
                    }
                }
            }
            SessionCache.ChangeType.DELETE -> {
                for (item in changedItems) {
                    // Only the first matching entry per changed item is removed.
                    val idx = findIndex(mutable, item)
                    if (idx >= 0) {
                        mutable.removeAt(idx)
                    }
                }
            }
        }

        // 始终按 updateTime 降序排列
        if (mutable.size > 1) {
            // With A(t=5) and B(t=3), an UPDATE of B to t=9 sorts to [B, A].
            mutable.sortByDescending { it.updateTime }
        }

        // 检测顶部条目是否有变化，有变化时发出事件
        if ((changeType == SessionCache.ChangeType.ADD || changeType == SessionCache.ChangeType.UPDATE) &&
            mutable.isNotEmpty()
        ) {
            val newTop = mutable.first()
            // In that example the top moves from A to B, so newTopItem fires. Deleting A from [A,
            // B] changes the top too, but the when-guard above skips DELETE.
            if (oldTop == null || !isSameSession(newTop, oldTop)) {
                _newTopItem.postValue(Unit)
            }
        }

        // Assigned from whatever thread delivered the cache change, while _empty uses postValue so
        // it can be set from any thread.
        _sessions.value = mutable
        _empty.postValue(mutable.isEmpty())

        XHSLog.debugAppLog(
            TAG,
            "applyChange: type=$changeType, changedCount=${changedItems.size}, listSize=${mutable.size}"
        )
    }

    /**
     * 查找同一个会话在列表中的索引（按 chatId 或 clientChatId 匹配）
     * @return 索引，找不到返回 -1
     */
    private fun findIndex(list: List<SessionItem>, item: SessionItem): Int {
        // chatId is tried first. If it is blank or not found, clientChatId is tried, so an entry
        // known only by its client id can still match an item that now has a server chatId.
        if (item.chatId.isNotEmpty()) {
            val idx = list.indexOfFirst { it.chatId == item.chatId }
            if (idx >= 0) return idx
        }
        if (item.clientChatId.isNotEmpty()) {
            return list.indexOfFirst { it.clientChatId == item.clientChatId }
        }
        // Both ids blank means the item can never be matched, so ADD and UPDATE always append it
        // and DELETE ignores it.
        return -1
    }

    /**
     * 比较两个 SessionItem 是否是同一个会话（按 chatId 或 clientChatId 匹配）
     */
    private fun isSameSession(a: SessionItem, b: SessionItem): Boolean {
        // A blank id never counts as equal, so two items with empty ids are treated as different
        // sessions.
        if (a.chatId.isNotEmpty() && a.chatId == b.chatId) return true
        if (a.clientChatId.isNotEmpty() && a.clientChatId == b.clientChatId) return true
        return false
    }

    // ========== load session list from server ==========

    /**
     * 两阶段加载：
     * 1. 游标为空时优先消费预拉取缓存，立即 merge 更新 SessionCache
     * 2. 用 nextCursor 对应的真实游标请求网络，拿到最新数据后再次 merge
     */
    private fun loadSessionList() {
        // The flag is set before launching, and the generation is captured so this attempt can
        // tell later whether a reset replaced it.
        if (sessionLoading) return
        sessionLoading = true
        val generation = loadGeneration

        viewModelScope.launch(Dispatchers.Default) {
            try {
                // 第一阶段：仅 cursor 为空时消费预拉取缓存
                if (nextCursor.isEmpty()) {
                    // Preloaded data is used only for the first page, when the cursor is empty. It
                    // is merged into the cache before the network reply, and the network page is
                    // still requested afterwards.
                    val preloadData = SessionListPreloader.consumeIfAvailable()
                    if (!preloadData.isNullOrEmpty()) {
                        XHSLog.infoAppLog(TAG, "loadSessionList: hit preload cache, size=${preloadData.size}")
                        mergeWithCache(preloadData)
                    }
                }

                // 第二阶段：用 nextCursor 请求网络（load more 时用真实游标）
                val request = SessionListRequest(cursor = nextCursor)
                val response = repository.getSessionList(request)
                // A reset during the request makes this result stale. Returning here leaves the
                // cursor, hasMore and the cache untouched, and the finally block skips the flag
                // and the event.
                if (generation != loadGeneration) return@launch

                if (response.isSuccess) {
                    val data = response.data
                    val chatList = data?.chatList ?: emptyList()
                    // A missing cursor becomes an empty string, so the next request asks for the
                    // first page again.
                    nextCursor = data?.nextCursor ?: ""
                    hasMore = data?.hasMore == true

                    XHSLog.infoAppLog(
                        TAG,
                        "loadSessionList: loaded ${chatList.size} sessions, hasMore=$hasMore, nextCursor=$nextCursor"
                    )

                    mergeWithCache(chatList)
                } else {
                    XHSLog.errorAppLog(TAG, "loadSessionList failed: code=${response.code}, msg=${response.msg}")
                    // On failure the cache snapshot is shown only when nothing is listed yet, so
                    // loaded rows are never replaced by an older copy.
                    if (_sessions.value.isEmpty()) {
                        refreshFromCache()
                    }
                }
            } catch (e: IOException) {
                XHSLog.errorAppLog(TAG, "loadSessionList network error: ${e.message}")
                if (_sessions.value.isEmpty()) {
                    refreshFromCache()
                }
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLog(TAG, "loadSessionList error: ${e.message}")
                if (_sessions.value.isEmpty()) {
                    refreshFromCache()
                }
            } finally {
                // Posted after every current attempt, including failures, and always with true. It
                // signals that loading ended, not that it succeeded.
                if (generation == loadGeneration) {
                    // Only the current generation clears the flag. A stale attempt leaves it
                    // alone, because reset has already cleared it for the newer load.
                    sessionLoading = false
                    _loadComplete.postValue(true)
                }
            }
        }
    }

    /**
     * 将服务端下发的列表数据 merge 到 SessionCache。
     */
    private fun mergeWithCache(chatList: List<SessionItem>) {
        // An empty page, such as a last page with no items, leaves the cache untouched.
        if (chatList.isEmpty()) return
        SessionCache.upsertSessions(chatList)
        XHSLog.infoAppLog(TAG, "mergeWithCache: merged ${chatList.size} server items, cache size=${SessionCache.getSize()}")
    }

    // ========== load sidebar data from server ==========
    fun requestSidebarNotice() {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // 优先消费预拉取缓存
                val preloaded = SidebarNoticePreloader.instance.consumeIfAvailable()
                if (preloaded != null) {
                    _sidebarNotice.value = preloaded
                    XHSLog.infoAppLog(TAG, "requestSidebarNotice: hit preload cache, hasUnread=${preloaded.hasUnread}")
                    return@launch
                }

                // 预拉取未命中，走网络
                val response = repository.getSidebarNotice()
                if (response.isSuccess) {
                    val notice = response.data
                    // A successful response with null data clears any notice already shown.
                    _sidebarNotice.value = notice
                    XHSLog.infoAppLog(TAG, "requestSidebarNotice success: hasUnread=${notice?.hasUnread}, taskId=${notice?.taskId}")
                } else {
                    XHSLog.errorAppLog(TAG, "requestSidebarNotice failed: code=${response.code}, msg=${response.msg}")
                }
            } catch (e: IOException) {
                XHSLog.errorAppLog(TAG, "requestSidebarNotice network error: ${e.message}")
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLog(TAG, "requestSidebarNotice error: ${e.message}")
            }
        }
    }

    // ========== 删除会话 ==========

    /**
     * 查询会话是否允许删除
     *
     * @param chatId 目标会话 ID
     * @param onResult 回调，返回删除校验结果
     * @param onFailure 查询失败回调（网络错误或服务端错误）
     */
    fun checkDeleteSession(
        chatId: String,
        onResult: ((resp: SessionDeleteCheckResponse?) -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // The response body is passed to onResult as is, so callers must handle a null
                // result even on success.
                val response = repository.checkDeleteSession(SessionDeleteCheckRequest(chatId = chatId))
                if (response.isSuccess) {
                    val resp = response.data
                    XHSLog.infoAppLog(TAG, "checkDeleteSession success: chatId=$chatId, deletable=${resp?.deletable}, activeTaskCount=${resp?.activeTaskCount}")
                    withContext(Dispatchers.Main) { if (onResult != null) { onResult(resp) } }
                } else {
                    XHSLog.errorAppLog(TAG, "checkDeleteSession failed: code=${response.code}, msg=${response.msg}")
                    withContext(Dispatchers.Main) { if (onFailure != null) { onFailure() } }
                }
            } catch (e: IOException) {
                XHSLog.errorAppLog(TAG, "checkDeleteSession network error: ${e.message}")
                withContext(Dispatchers.Main) { if (onFailure != null) { onFailure() } }
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLog(TAG, "checkDeleteSession error: ${e.message}")
                withContext(Dispatchers.Main) { if (onFailure != null) { onFailure() } }
            }
        }
    }

    /**
     * 删除会话
     *
     * @param chatId 目标会话 ID
     * @param onSuccess 删除成功回调
     * @param onFailure 删除失败回调
     */
    fun deleteSession(
        chatId: String,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val response = repository.deleteSession(SessionDeleteRequest(chatId = chatId))
                if (response.isSuccess) {
                    XHSLog.infoAppLog(TAG, "deleteSession success: chatId=$chatId")
                    // 从缓存中移除
                    SessionCache.removeByChatId(chatId)
                    // 如果删除的是真主聊天的会话, 则清空realMainChatId
                    if (chatId == ChatCache.realMainChatId) {
                        ChatCache.updateRealMainChatId("")
                    }
                    withContext(Dispatchers.Main) { if (onSuccess != null) { onSuccess() } }
                } else {
                    XHSLog.errorAppLog(TAG, "deleteSession failed: code=${response.code}, msg=${response.msg}")
                    withContext(Dispatchers.Main) { if (onFailure != null) { onFailure() } }
                }
            } catch (e: IOException) {
                XHSLog.errorAppLog(TAG, "deleteSession network error: ${e.message}")
                withContext(Dispatchers.Main) { if (onFailure != null) { onFailure() } }
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLog(TAG, "deleteSession error: ${e.message}")
                withContext(Dispatchers.Main) { if (onFailure != null) { onFailure() } }
            }
        }
    }
}

/*
 * Keeps a per-user history of main-chat messages in a key-value store and turns it into parsed
 * history for the home screen. Writes go through a single in-memory list that is merged with the
 * stored copy, trimmed to the configured size, and written back as JSON under the userId key.
 * Reads rebuild the list from the store, reject it if it is short or its seqIds skip, and parse it
 * through HistoryViewModel. A preload can run early and publish its result through preloadState,
 * so that a later getHomeHistoryAsync can reuse it or wait for it. All list and store work runs as
 * coroutines on one dedicated thread, and callbacks are delivered on the main thread.
 */
package com.qualenex.diandian.preference

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.HistoryMessage
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.viewmodel.HistoryViewModel
import com.lorvodex.abtest.getValueJustOnce
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

object HomeHistoryKVCache {

    //单线程池
    private val executor = Executors.newSingleThreadExecutor(::createThread)

    /**
     * Every scope.launch below runs on this one thread, so launched blocks run one after another
     * in submission order, and historyList is never mutated by two blocks at once.
     */
    private val executorDispatcher = executor.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps the scope alive when one launched block fails, so later writes and reads
     * still run.
     */
    private val scope = CoroutineScope(executorDispatcher + SupervisorJob())

    // 总开关,默认false,ab负责,不支持热切
    private val historyKVConfig: Lazy<Boolean> = lazy {
        val result = getXyExperiment().getValueJustOnce(
            AB_HISTORY_KV_KEY,
            false
        )
        result
    }

    // 预加载开关,默认false,ab负责,不支持热切
    private val historyPreloadConfig: Lazy<Boolean> = lazy {
        val result = getXyExperiment().getValueJustOnce(
            AB_PRELOAD_CACHE_KEY,
            false
        )
        result
    }

    // 缓存最大条数, 默认20,配置中心下发,不支持热切
    private val maxCacheCount: Lazy<Int> = lazy {
        val result = getDefaultCenter()
            .getValueJustOnceNotNull(
                AB_CACHE_COUNT_KEY,
                20
            )
        result
    }

    private val gson = Gson()

    /**
     * Used only by loadAndParseHistory to turn stored messages into display items.
     */
    private val viewModel: HistoryViewModel = HistoryViewModel()

    /**
     * One list shared by all userIds. It is only read or changed inside scope.launch blocks, which
     * keeps access on the cache thread.
     */
    private val historyList = mutableListOf<HistoryMessage>()

    /**
     * Written by preloadHomeHistory and resetPreload, and read by getHomeHistoryAsyncNew to decide
     * whether to reuse, wait for, or bypass a preload.
     */
    private val mutablePreloadState = MutableStateFlow<PreloadResult>(PreloadResult.NotStarted)
    val preloadState: StateFlow<PreloadResult> = mutablePreloadState.asStateFlow()

    /**
     * NotStarted is the initial state and the state after a reset. Loading lasts while a preload
     * runs, and Success or Empty is its outcome.
     */
    sealed class PreloadResult {
        object Loading : PreloadResult()
        data class Success(val data: List<Any>) : PreloadResult()
        object Empty : PreloadResult()
        object NotStarted : PreloadResult()
    }

    /**
     * 是否开启历史kv 缓存开关;
     */
    fun isHistoryKVEnabled(): Boolean = historyKVConfig.value

    /**
     * 是否开启预加载
     */
    val isPreloadEnabled: Boolean
        get() = historyPreloadConfig.value

    /**
     * 缓存最大条数
     */
    private val maxCount: Int
        get() = maxCacheCount.value

    // ==================== 存储层代理 ====================

    private val historyKV: XhsKV
        get() = XhsKV.openKV("home_history_cache", null)

    // ==================== 写缓存 ====================

    /**
     * 向主 chat 的会话历史缓存追加单条消息,以 userId 为 key
     */
    fun cacheHomeHistorySingle(
        userId: String,
        data: HistoryMessage,
        chatId: String
    ) {
        if (!isHistoryKVEnabled()) {
            XHSLog.infoAppLog(TAG, "cacheHomeHistory skip, historyKVConfig disabled")
            return
        }

        // 只有当前主姬活跃 chat 才允许写 kv
        if (chatId != ChatCache.activeChatId) {
            XHSLog.debugAppLog(TAG, "cacheHomeHistory(single) skip, not main chat, chatId=$chatId")
            return
        }

        XHSLog.infoAppLog(TAG, "cacheHomeHistory(single) data: $data")

        // Calls made in order from the caller's thread are appended in that order, because the
        // single-thread executor runs them FIFO.
        scope.launch {
            try {
                // Loads the stored list first when memory is empty, for example after a restart,
                // so the new message is appended to the saved history instead of becoming the
                // whole history.
                ensureCacheLoaded(userId)
                // 末尾增加,减少大量索引复制
                historyList.add(data)
                XHSLog.infoAppLog(
                    TAG,
                    "cacheHomeHistory(single) success, userId: $userId, cachedSize: ${historyList.size}"
                )
                flushToKV(userId)
            } catch (e: Throwable) {
                XHSLog.infoAppLog(TAG, "cacheHomeHistory(single) fail, userId: $userId, error: $e")
            }
        }
    }

    /**
     * 用主 chat 的会话历史整体替换缓存,以 userId 为 key
     */
    fun cacheHomeHistory2(
        userId: String,
        data: List<HistoryMessage>,
        chatId: String
    ) {
        if (!isHistoryKVEnabled()) {
            XHSLog.infoAppLog(TAG, "cacheHomeHistory skip, historyKVConfig disabled")
            return
        }

        if (chatId != ChatCache.activeChatId) {
            XHSLog.debugAppLog(TAG, "cacheHomeHistory skip, not main chat, chatId=$chatId")
            return
        }

        scope.launch {
            try {
                // No ensureCacheLoaded here, because the incoming list replaces whatever memory or
                // the store held.
                historyList.clear()
                historyList.addAll(data)
                XHSLog.infoAppLog(
                    TAG,
                    "cacheHomeHistory success, userId: $userId, originSize: ${data.size}, cachedSize: ${historyList.size}"
                )
                flushToKV(userId)
            } catch (e: Throwable) {
                XHSLog.infoAppLog(TAG, "cacheHomeHistory fail, userId: $userId, error: $e")
            }
        }
    }

    /**
     * 强制依赖上游保证队列连续性,首次加载
     */
    private fun ensureCacheLoaded(userId: String) {
        // A non-empty in-memory list is treated as current, so the store is read at most once
        // until the list is cleared.
        if (historyList.isNotEmpty()) return
        try {
            val cachedJson = historyKV.getString(userId, null)
            // A missing or empty entry leaves the list empty, so the next flush writes only the
            // new data.
            if (cachedJson.isNullOrEmpty()) return
            val fromJson: List<HistoryMessage>? = gson.fromJson(
                cachedJson,
                object : TypeToken<List<HistoryMessage?>?>() {}.type
            )
            if (fromJson.isNullOrEmpty()) return
            historyList.addAll(fromJson)
        } catch (e: Throwable) {
            // On a parse failure the list stays empty, and the next flushToKV overwrites the bad
            // entry.
            XHSLog.infoAppLog(TAG, "ensureCacheLoaded fail, userId: $userId, error: $e")
        }
    }

    private fun flushToKV(userId: String) {
        try {
            // When the list is too long, only the last maxCount entries are kept and written back
            // into historyList, so memory and KV hold the same list. For example, with maxCount 20
            // and 21 entries, entries 1 to 20 are kept. Otherwise toList takes a snapshot to
            // serialize.
            val filtered = if (historyList.size > maxCount) {
                historyList.takeLast(maxCount).also { list ->
                    historyList.clear()
                    historyList.addAll(list)
                }
            } else historyList.toList()

            val newJson = gson.toJson(filtered)
            // Replaces the whole stored value for this user on every flush. Nothing is appended in
            // the store.
            historyKV.putString(userId, newJson)
        } catch (e: Throwable) {
            XHSLog.infoAppLog(TAG, "flushToKVInternal fail, userId: $userId, error: $e")
        }
    }

    fun getHomeHistoryAsync(userId: String, callback: (List<Any>) -> Unit) {
        // The preload switch is read once per process, so the path taken here does not change at
        // runtime.
        if (isPreloadEnabled) {
            getHomeHistoryAsyncNew(userId, callback)
        } else {
            getHomeHistoryAsyncOld(userId, callback)
        }
    }

    /**
     * 读缓存并解析,返回结果
     */
    fun loadAndParseHistory(userId: String): List<Any> {
        try {
            if (!isHistoryKVEnabled()) {
                XHSLog.infoAppLog(TAG, "loadAndParseHistory skip, historyKVConfig disabled")
                return emptyList()
            }

            // Reads the store directly without touching historyList, so it can run on any thread.
            val cachedJson = historyKV.getString(userId, null) ?: return emptyList()
            val cachedList:List<HistoryMessage> = gson.fromJson(cachedJson, object :
                TypeToken<List<HistoryMessage>>() {}.type)
            // The cache is used only when it has reached the full size. With maxCount 20, a stored
            // list of 19 returns empty, and one of 20 goes on.
            if (cachedList.size < maxCount) {
                XHSLog.infoAppLog(
                    TAG,
                    "loadAndParseHistory skip, cachedSize: ${cachedList.size} < maxCacheCount: $maxCount"
                )
                return emptyList()
            }

            // 检查队列seqId 是否连续
            val seqIds = cachedList.mapNotNull { it.seqId }
            // Continuity is checked only when every message has a seqId. If any seqId is null, the
            // check is skipped and the list is accepted.
            if (seqIds.size == cachedList.size) {
                // Each neighbour must differ by exactly one. For example, seqIds 5, 6, 7 pass,
                // while 5, 6, 8 fail because 8 minus 6 is 2.
                val isContinuous = seqIds.zipWithNext()
                    .all { (prev, next) -> next - prev == 1 }
                if (!isContinuous) {
                    XHSLog.infoAppLog(TAG, "loadAndParseHistory skip, seqId not continuous")
                    return emptyList()
                }
            }

            val parseHistory = viewModel.parseHistory(HistoryBean(false,cachedList), userId, false)
            XHSLog.infoAppLog(
                TAG,
                "loadAndParseHistory success, userId: $userId, cachedSize: ${cachedList.size}, lastItem: ${parseHistory.lastOrNull()}"
            )
            return parseHistory
        } catch (e: Throwable) {
            XHSLog.infoAppLog(TAG, "loadAndParseHistory fail, userId: $userId, error: $e")
            return emptyList()
        }
    }

    fun preloadHomeHistory(userId: String) {
        if (!isHistoryKVEnabled()) {
            XHSLog.infoAppLog(TAG, "preloadHomeHistory skip, historyKVConfig disabled")
            // Sets Empty so getHomeHistoryAsyncNew does not wait. Its fallback load also returns
            // empty while the switch is off.
            mutablePreloadState.value = PreloadResult.Empty
            return
        }

        // With preload off, the state is left as it was.
        if (!isPreloadEnabled) {
            XHSLog.infoAppLog(TAG, "preloadHomeHistory skip, historyPreloadConfig disabled")
            return
        }
        XHSLog.infoAppLog(TAG, "preloadHomeHistory start, userId=$userId")
        // Set on the caller's thread before launching, so a getHomeHistoryAsync issued right after
        // already sees Loading and waits instead of loading a second time.
        mutablePreloadState.value = PreloadResult.Loading

        scope.launch {
            val data = loadAndParseHistory(userId)
            mutablePreloadState.value = if (data.isNotEmpty()) {
                XHSLog.infoAppLog(TAG, "preloadHomeHistory success, size=${data.size}")
                PreloadResult.Success(data)
            } else {
                XHSLog.infoAppLog(TAG, "preloadHomeHistory empty, userId=$userId")
                PreloadResult.Empty
            }
        }
    }

    /**
     * Until this is called, a Success state is reused by every getHomeHistoryAsyncNew call without
     * reading the store again.
     */
    fun resetPreload() {
        mutablePreloadState.value = PreloadResult.NotStarted
        XHSLog.infoAppLog(TAG, "resetPreload done")
    }

    /**
     * 优先使用预加载结果,预加载中则等待其完成
     */
    private fun getHomeHistoryAsyncNew(userId: String, callback: (List<Any>) -> Unit) {
        scope.launch {
            // Reads the state once, so a change made after this point does not alter the branch
            // taken.
            val finalData: List<Any> = when (val state = mutablePreloadState.value) {
                is PreloadResult.Success -> {
                    XHSLog.infoAppLog(TAG, "getHomeHistoryAsyncNew: 命中 preload 缓存, size=${state.data.size}")
                    state.data
                }

                is PreloadResult.Loading -> {
                    XHSLog.infoAppLog(TAG, "getHomeHistoryAsyncNew: preload 进行中，等待...")
                    // Suspending here frees the cache thread, which lets the preload coroutine,
                    // queued on the same thread, finish and publish its result.
                    val awaitedState = mutablePreloadState.first { it !is PreloadResult.Loading }
                    if (awaitedState is PreloadResult.Success) {
                        awaitedState.data
                    } else {
                        // An Empty result, or NotStarted after a reset during the wait, yields an
                        // empty list with no fallback read from the store.
                        emptyList()
                    }
                }

                else -> {
                    XHSLog.infoAppLog(TAG, "getHomeHistoryAsyncNew: 未命中 preload（state=$state），走原有逻辑")
                    // Covers NotStarted and Empty, loading directly from the store.
                    loadAndParseHistory(userId)
                }
            }

            // The lookup ran on the cache thread, while the callback always runs on the main
            // thread.
            withContext(Dispatchers.Main) {
                callback(finalData)
            }
        }
    }

    private fun getHomeHistoryAsyncOld(userId: String, callback: (List<Any>) -> Unit) {
        scope.launch {
            val result = loadAndParseHistory(userId)
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * 清除所有会话历史缓存
     */
    fun clearAllHomeHistory() {
        scope.launch {
            try {
                historyList.clear()
                // Removes every key in the store, not only the current user's, along with the
                // in-memory list.
                historyKV.clearAll()
                XHSLog.infoAppLog(TAG, "clearAllHomeHistory success")
            } catch (e: Throwable) {
                XHSLog.infoAppLog(TAG, "clearAllHomeHistory fail, error: $e")
            }
        }
    }

    private fun createThread(r: Runnable): Thread {
        // Each call builds a new thread with the same name. The single-thread executor normally
        // needs only one.
        return Thread(r, "HomeHistoryCache-Thread")
    }

    private const val TAG = "dian-HomeHistoryKVCache"
    private const val AB_CACHE_COUNT_KEY = "android_history_kv_cache_count"
    private const val AB_HISTORY_KV_KEY = "android_history_kv_cache_switch_v2"
    private const val AB_PRELOAD_CACHE_KEY = "android_history_preload_switch_V2"
}

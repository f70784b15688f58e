/*
 * Sends session deletes, title edits and cache backfills to the server repository and keeps
 * SessionCache in step with each result. Deletes and backfills return to the caller at once and
 * run on a shared IO scope. Title edits suspend until the server answers and return whether the
 * edit succeeded. All three ignore an empty chatId, logging a warning for deletes and edits.
 */
package com.qualenex.diandian.session

import com.qualenex.diandian.bean.SessionDeleteRequest
import com.qualenex.diandian.bean.SessionEditTitleRequest
import com.qualenex.diandian.bean.SessionListRequest
import com.qualenex.diandian.repository.SessionRepository
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 会话管理器（统一单例）
 *
 * 封装会话相关操作，内部负责：
 * 1. 发起网络请求（协程）
 * 2. 请求成功后同步更新 [SessionCache]
 * 3. 记录日志
 */
object SessionManager {

    private const val TAG = "dian-SessionManager"

    private val repository = SessionRepository()
    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later launches still
     * run, and the handler logs any exception a launched coroutine throws.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
        XHSLog.errorAppLog(TAG, "coroutine exception: ${e.message}")
    })

    fun deleteSession(chatId: String) {
        if (chatId.isEmpty()) {
            XHSLog.warnAppLog(TAG, "deleteSession skipped: chatId is empty")
            return
        }

        // 发起前先从缓存移除（乐观更新）
        SessionCache.removeByChatId(chatId)

        // The cache entry is already removed by the time this runs, and the failure branch below
        // only logs, so the entry is not put back.
        scope.launch {
            deleteSessionInternal(chatId)
        }
    }

    private suspend fun deleteSessionInternal(chatId: String) {
        val result = repository.deleteSession(SessionDeleteRequest(chatId))
        if (result.isSuccess) {
            // 如果删除的是当前主会话，重置状态
            if (chatId == ChatCache.realMainChatId) {
                ChatCache.updateRealMainChatId("")
            }
            XHSLog.infoAppLog(TAG, "deleteSession success: chatId=$chatId")
        } else {
            XHSLog.errorAppLog(TAG, "deleteSession failed: chatId=$chatId, msg=${result.msg}")
        }
    }

    suspend fun editSessionTitle(chatId: String, title: String): Boolean {
        if (chatId.isEmpty()) {
            XHSLog.warnAppLog(TAG, "editSessionTitle skipped: chatId is empty")
            return false
        }

        // 标题最多保留 16 个字符
        val safeTitle = title.take(16)
        val result = repository.editSessionTitle(SessionEditTitleRequest(chatId, safeTitle))
        if (result.isSuccess) {
            // Unlike deletion, the cache changes only after the server confirms.
            SessionCache.updateByChatId(chatId) { it.copy(title = safeTitle) }
            XHSLog.infoAppLog(TAG, "editSessionTitle success: chatId=$chatId, title=$safeTitle")
        } else {
            XHSLog.errorAppLog(TAG, "editSessionTitle failed: chatId=$chatId, msg=${result.msg}")
        }
        return result.isSuccess
    }

    // ── 公开：主动同步会话到缓存 ────────────────────────

    /**
     * 确保指定 chatId 的会话存在于本地缓存。
     * 如果缓存里已有，直接跳过；否则后台查一次服务端补缓存。
     */
    fun ensureSessionCached(chatId: String) {
        if (chatId.isEmpty()) return
        // Any cached entry skips the fetch, whatever its content.
        if (SessionCache.findByChatId(chatId) != null) {
            XHSLog.debugAppLog(TAG, "ensureSessionCached: chatId=$chatId already in cache, skip")
            return
        }
        XHSLog.infoAppLog(TAG, "ensureSessionCached: chatId=$chatId not in cache, fetching from server")
        scope.launch {
            fetchAndCacheSession(chatId)
        }
    }

    private suspend fun fetchAndCacheSession(chatId: String) {
        val result = repository.getSessionList(
            SessionListRequest(chatIds = listOf(chatId))
        )
        if (result.isSuccess) {
            // A null data, a null chatList and an empty list are all treated as nothing to cache,
            // and the whole returned list is upserted as given.
            val chatList = result.data?.chatList
            if (!chatList.isNullOrEmpty()) {
                SessionCache.upsertSessions(chatList)
                XHSLog.infoAppLog(TAG, "fetchAndCacheSession success: chatId=$chatId, fetched=${chatList.size} items")
            } else {
                XHSLog.warnAppLog(TAG, "fetchAndCacheSession: chatId=$chatId, server returned empty list")
            }
        } else {
            XHSLog.errorAppLog(TAG, "fetchAndCacheSession failed: chatId=$chatId, code=${result.code}, msg=${result.msg}")
        }
    }

}

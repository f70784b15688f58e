/*
 * Keeps at most one background chat-history fetch at a time, started by preload and handed over to
 * the caller by consume. preload reuses an active fetch for the same chat id and cancels any
 * pending fetch for a different one. It then starts the fetch together with a 30-second timer that
 * cancels the fetch if nobody consumes it. consume detaches the entry and stops the timer but lets
 * the fetch finish, so the caller owns the result. The public methods synchronize on the object
 * and guard the single shared pending slot.
 */
package com.qualenex.diandian.manager

import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.usecase.HistoryParseUseCase
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 聊天历史预加载
 */
object ChatHistoryPreloader {

    private const val TAG = "dian-ChatHistoryPreloader"

    // 独立的协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val repository = ChatRepository()


    /** 预加载结果 */
    data class Result(
        val list: List<Any>,
        val isSuccess: Boolean,
        val serverChatId: String? = null,
        val errorCode: Int? = null,
        val maxSeqId: Int = 0
    )

    /** 待消费的预加载项：chatId + deferred + 兜底取消 job，三者原子管理 */
    private data class Pending(
        val chatId: String,
        val deferred: Deferred<Result>,
        val ttlJob: Job
    )

    @Volatile
    private var pending: Pending? = null

    @Synchronized
    fun preload(chatId: String): Deferred<Result> {
        if (chatId.isEmpty()) {
            XHSLog.infoAppLog(TAG, "preload: skip empty chatId")
            // Returns an unsuccessful result instead of null, so callers can await every return
            // value the same way; the pending slot is left untouched.
            return scope.async { Result(emptyList(), false, null, null) }
        }

        // 同一个 chatId 已在飞行中，直接复用，避免重复请求
        pending?.takeIf { it.chatId == chatId && it.deferred.isActive }?.let {
            XHSLog.infoAppLog(TAG, "preload: reuse in-flight, chatId=$chatId")
            return it.deferred
        }

        // 不同 chatId 的请求未消费则先取消
        pending?.let { cancelPending(it, "switch to chatId=$chatId") }

        XHSLog.infoAppLog(TAG, "preload: start, chatId=$chatId")
        val deferred = scope.async { fetchHistory(chatId) }
        val ttlJob = scope.launch {
            // 兜底：超过 30 秒未被消费则自动取消
            delay(30_000)
            // The timer goes through cancelForChat, so the check runs under the lock and clears
            // the slot only if it still holds this chat id.
            cancelForChat(chatId, reason = "ttl")
        }
        pending = Pending(chatId, deferred, ttlJob)
        return deferred
    }

    /** 拉取历史并预解析，在协程内部完成 IO / 解析 */
    private suspend fun fetchHistory(chatId: String): Result {
        val resp = repository.history(
            RequestHistoryBean(
                chatId = chatId
            )
        )
        if (!resp.isSuccess) {
            XHSLog.errorAppLog(TAG, "fetch: request failed, chatId=$chatId, code=${resp.code}")
            return Result(emptyList(), false, null, resp.code)
        }
        val list = HistoryParseUseCase("sub").parseHistoryData(resp.data)
        val serverChatId = resp.data?.messages?.firstOrNull()?.chatId
        // Messages without a seqId are skipped, and a missing or empty message list gives 0.
        val maxSeqId = resp.data?.messages?.mapNotNull { it.seqId }?.maxOrNull() ?: 0
        XHSLog.infoAppLog(TAG, "fetch: ok, chatId=$chatId size=${list.size} serverChatId=$serverChatId maxSeqId=$maxSeqId")
        return Result(list, true, serverChatId, null, maxSeqId)
    }

    @Synchronized
    fun consume(chatId: String): Deferred<Result>? {
        val cur = pending ?: return null
        if (cur.chatId != chatId) {
            XHSLog.infoAppLog(TAG, "consume: miss, want=$chatId pending=${cur.chatId}")
            return null
        }
        XHSLog.infoAppLog(TAG, "consume: hit, chatId=$chatId active=${cur.deferred.isActive}")
        // 已经属于正式请求，取消 TTL 兜底，但不取消正在飞行的请求
        cur.ttlJob.cancel()
        // Once the slot is cleared, a later preload for the same id starts a new fetch instead of
        // reusing this one.
        pending = null
        return cur.deferred
    }

    /** 取消指定 chatId 的预加载 */
    @Synchronized
    fun cancelForChat(chatId: String, reason: String) {
        val cur = pending ?: return
        if (cur.chatId == chatId) {
            cancelPending(cur, reason)
            pending = null
        }
    }

    private fun cancelPending(pending: Pending, reason: String) {
        XHSLog.infoAppLog(TAG, "cancel pending chatId=${pending.chatId}, reason=$reason")
        pending.ttlJob.cancel()
        pending.deferred.cancel()
    }
}

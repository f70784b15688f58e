/*
 * Caches a single DR report string for the most recent request and delivers it to waiting
 * callbacks. requestDRReport clears state and fetches on the IO dispatcher, then switches to Main
 * to store the result and call queued callbacks. tryGetDRReport answers from the cache, or queues
 * the callback while a request is running; otherwise it returns false so the caller must start a
 * request itself. requestGeneration lets a reset or a newer request discard an older response that
 * arrives late.
 */
package com.qualenex.diandian.manager

import com.qualenex.diandian.bean.RequestDRReportBean
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PreloadManager - 预加载并缓存 DR 报告
 * 请求完成后将结果分发给等待的回调
 */
object PreloadManager {
    private const val logTag = "dian-PreloadManager"
    private val chatRepository = ChatRepository()

    private var cachedReport: String? = null
    private var reportKey: String? = null
    private val pendingCallbacks = mutableListOf<(String) -> Unit>()
    private var requestInProgress = false
    private var requestGeneration = 0

    /**
     * 尝试获取缓存的 DR 报告
     * @param callback 获取到DR报告时调用的回调
     * @return 是否命中缓存或请求进行中
     */
    fun tryGetDRReport(callback: (String) -> Unit): Boolean {
        // A cache hit invokes the callback synchronously on the calling thread.
        cachedReport?.let {
            callback(it)
            return true
        }

        // 如果已有请求进行中，将回调加入队列
        if (requestInProgress) {
            pendingCallbacks.add(callback)
            XHSLog.debugAppLog(logTag, "Request is in progress, callback added to queue")
            return true
        }
        // The callback is not stored when false is returned.
        return false
    }

    /**
     * 重置状态：清除缓存、报告 key 和等待中的回调
     */
    fun reset() {
        cachedReport = null
        reportKey = null
        pendingCallbacks.clear()
        requestInProgress = false
        // Bumping the generation makes any in-flight response fail its check and be dropped.
        requestGeneration++
    }

    /**
     * 发起 DR 报告请求
     * @param bean 请求参数
     * @param callback 可选的获取报告回调
     */
    fun requestDRReport(bean: RequestDRReportBean, callback: ((String) -> Unit)? = null) {
        reset()
        reportKey = "${bean.chatId}_${bean.msgId}"

        callback?.let { pendingCallbacks.add(it) }
        requestInProgress = true
        // Example: request A captures 1, a reset makes the counter 2, and A's response then sees 1
        // != 2 and returns without touching state.
        val generation = requestGeneration

        CoroutineScope(Dispatchers.IO).launch {
            val response = chatRepository.getDRReport(bean)

            // Cache, flags and the callback list are updated only on Main.
            CoroutineScope(Dispatchers.Main).launch {
                // A newer request or a reset supersedes this response.
                if (generation != requestGeneration) return@launch
                if (response.isSuccess && response.data != null) {
                    XHSLog.debugAppLog(logTag, "Caching DR report for key: $reportKey response: ${response.data}")
                    cachedReport = response.data.toString()
                }
                // After a failed response the cache stays null, so notifyCallbacks does nothing
                // and the queued callbacks are cleared without being called.
                requestInProgress = false
                notifyCallbacks(cachedReport)
                pendingCallbacks.clear()
            }
        }
    }

    /**
     * 通知所有等待的回调
     */
    fun notifyCallbacks(report: String?) {
        // Callbacks are never called with a missing report.
        if (report == null) return

        pendingCallbacks.forEach { callback ->
            callback(report)
        }
    }

    /**
     * 获取当前的报告 key
     */
    fun getActiveReportKey(): String? {
        // Holds "chatId_msgId" from the latest requestDRReport, or null after reset.
        return reportKey
    }
}

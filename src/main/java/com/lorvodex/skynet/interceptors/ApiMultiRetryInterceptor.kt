/*
 * Wraps GET calls on allow-listed paths so that, while the main request is in progress, a timer
 * can start a background ApiRetryTask that tries alternate strategies on a shared backup client.
 * intercept first swaps in a per-host strategy that succeeded before, proceed filters by method,
 * path, cooldown and the in-flight set, and proceedWithBackupTask races the main call against the
 * task. The companion holds state shared by every instance, all keyed by host: the volatile
 * config, cooldown timestamps, the in-flight host set and the success strategy cache. A backup
 * response is returned only when the main call throws an IOException and the task reports a
 * delivered response; otherwise the main result or exception wins.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.skynet.client.XYOkHttpClient
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.skynet.entities.ApiMultiRetryConfig
import com.lorvodex.skynet.utils.CellNetworkDetectUtils
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * GET API 多重试拦截器，支持多级策略，由 ApiMultiRetryConfig 控制。
 *
 * 两步流程：
 * 1. 主请求：以原始 request 发送，监控主通道超时；
 * 2. 主通道超时后启动备用请求：在后台线程执行备用策略。
 *
 * 主通道成功：返回主请求结果，后台备用任务被取消。
 * 主通道失败，备用成功：返回备用响应。
 * 备用通道也失败：抛出原始 IOException。
 * 主请求抛出非 IOException：取消备用任务，直接重新抛出。
 */
class ApiMultiRetryInterceptor : XYOkHttpInterceptor {

    /**
     * Resolved on first use only, so the backup client is never touched when retry is disabled;
     * every backup task built here shares it.
     */
    private val backupClientLazy = lazy { CellNetworkDetectUtils.client }

    /**
     * Backup tasks run on the backup client's own dispatcher threads, so they compete with that
     * client's normal calls for the same pool.
     */
    private val backupExecutorLazy = lazy { backupClient().okHttpClient.dispatcher.executorService }

    @Volatile
    private var connectionPool: ConnectionPool? = null

    constructor(pool: ConnectionPool?) { this.connectionPool = pool }

    constructor()

    @TryCatchReviewed
    override fun intercept(chain: Interceptor.Chain): Response {
        // A null config, a disabled config or an empty strategy list bypasses all retry logic,
        // including the strategy cache.
        val retryConfig = config?.takeIf { it.enable && it.retryStrategyList.isNotEmpty() }
            ?: return chain.proceed(chain.request())

        val originalRequest = chain.request()
        val host = originalRequest.url.host
        val isCronetCall = chain.call() is CronetCallFactory.CronetCall

        // 检查缓存的成功策略
        val cachedStrategy = successStrategyCache[host]
        var effectiveRequest = originalRequest
        var isCachedStrategy = false

        if (cachedStrategy != null) {
            // A TTL of zero or less means cached entries never expire here. Example: ttl 60000,
            // cachedAt 1000, now 61000 gives 60000 >= 60000, so the entry is dropped and the
            // original request is used.
            if (retryConfig.strategyTtlMs > 0 &&
                System.currentTimeMillis() - cachedStrategy.cachedAtMs >= retryConfig.strategyTtlMs) {
                successStrategyCache.remove(host)
                XHSLog.debugAppLog(TAG, "cached strategy expired, host=$host")
            } else {
                // The cached strategy rewrites the request before the main attempt, so the main
                // call itself goes through the previously successful route.
                val builtRequest = cachedStrategy.type.buildRequest(
                    originalRequest, isCronetCall, cachedStrategy.backupHost, false
                )
                if (builtRequest != null) {
                    effectiveRequest = builtRequest
                    isCachedStrategy = true
                    XHSLog.debugAppLog(TAG, "cached strategy applied: type=${cachedStrategy.type}, host=$host")
                } else {
                    // A null build means the strategy cannot be applied to this request, so the
                    // entry is discarded rather than retried each time.
                    successStrategyCache.remove(host)
                    XHSLog.debugAppLog(TAG, "cached strategy buildRequest returned null, fallback, host=$host")
                }
            }
        }

        return proceed(chain, effectiveRequest, host, isCronetCall, isCachedStrategy)
    }

    private fun proceed(
        chain: Interceptor.Chain,
        request: Request,
        host: String,
        isCronetCall: Boolean,
        isCachedStrategy: Boolean
    ): Response {
        // Reading the volatile config into a local gives one consistent snapshot for the checks
        // below.
        val config = config ?: return chain.proceed(request)
        if (request.method != "GET") return chain.proceed(request)

        val path = request.url.encodedPath
        // Only exact matches on the encoded path qualify, so "/a/b" and "/a/b/" are different
        // entries; an empty list disables backup for every path.
        if (config.allowedPaths.isEmpty() || !config.allowedPaths.contains(path)) {
            return chain.proceed(request)
        }

        // host 冷却中，跳过备用任务，直接请求一次
        if (isCoolingDown(host, config.cooldownMs)) {
            return chain.proceed(request)
        }

        // 已有备用任务在跑，直接走主链路
        if (!inFlightHosts.add(host)) {
            XHSLog.debugAppLog(TAG, "backup task already in-flight for host=$host, passthrough")
            return chain.proceed(request)
        }

        val delayMs = config.effectiveDelayMs(path)
        val fastTimeoutMs = config.effectiveFastTimeoutMs(path)

        return try {
            proceedWithBackupTask(chain, request, host, isCronetCall, delayMs, fastTimeoutMs, isCachedStrategy)
        } finally {
            // Removal sits in finally so a thrown exception cannot leave the host blocked from
            // future backup tasks.
            inFlightHosts.remove(host)
        }
    }

    @TryCatchReviewed
    private fun proceedWithBackupTask(
        chain: Interceptor.Chain,
        request: Request,
        host: String,
        isCronetCall: Boolean,
        delayMs: Long,
        fastTimeoutMs: Int,
        isCachedStrategy: Boolean
    ): Response {
        val config = config ?: return chain.proceed(request)
        val call = chain.call()
        // Non-Cronet calls let the task reuse the backup client's connection pool; Cronet calls
        // pass null.
        val sharedConnectionPool = if (!isCronetCall) backupClient().okHttpClient.connectionPool else null

        // The callback runs on the backup thread and puts the host into cooldown when every
        // strategy fails.
        val task = ApiRetryTask(chain.call(), backupClient(), config, isCronetCall, sharedConnectionPool, fastTimeoutMs, onAllFailed = { failedHost ->
            // 后台线程全部失败，由任务设置冷却期
            hostCooldownMs[failedHost] = System.currentTimeMillis()
            XHSLog.debugAppLog(TAG, "all strategies failed (backup thread), cooling down for host=$failedHost")
        })

        val originalTracker = request.tag(XhsNetOkhttpTracker::class.java)
        // Cleared on any failure of the main call, so the finally block only cancels the task
        // instead of running finishTask, which would close a backup response about to be returned.
        var shouldFinish = true

        val backupTimeout = OriginalRequestTimeout(timeout = delayMs, timeoutCallback = {
            XHSLog.debugAppLog(TAG, "backup task triggered after ${delayMs}ms, host=$host")
            backupExecutor().execute {
                task.execute(request)
            }
        })

        var mainResponse: Response? = null
        var bodyCopy: ByteArray? = null
        var bodyContentType: MediaType? = null
        var hasBody = false

        try {
            try {
                // The timer callback only submits task.execute to the backup executor; the main
                // call keeps running on this thread.
                backupTimeout.enter()
                mainResponse = chain.proceed(request)
                mainResponse.body?.let { body ->
                    hasBody = true
                    bodyContentType = body.contentType()
                    // The body is read fully inside the try so a failure while reading it also
                    // counts as a main failure and can fall back to the backup; bytes() consumes
                    // the body, hence the rebuilt response below.
                    bodyCopy = body.bytes()
                }
            } catch (e: Throwable) {
                // 主请求未正常返回：结束时取消备用任务
                shouldFinish = false
                throw e
            }

            // Result codes written to the tracker: 1 main succeeded, 0 everything failed, 2 backup
            // succeeded.
            recordRetryResult(originalTracker, task, 1)
            if (!hasBody) {
                return mainResponse!!
            }
            return mainResponse!!.newBuilder()
                .body(ResponseBody.create(bodyContentType, bodyCopy!!))
                .build()
        } catch (e: IOException) {
            // Headers may have arrived before the body read failed, so the partial response is
            // closed here.
            mainResponse?.close()
            val backupResponse = task.backupResponse
            if (!task.isBackupResponseDelivered || backupResponse == null) {
                if (isCachedStrategy) {
                    successStrategyCache.remove(host)
                    XHSLog.warnAppLog(TAG, "cached strategy failed, cache cleared for host=$host")
                }
                // Main failure without a usable backup starts cooldown, skipping backup tasks for
                // this host until cooldownMs passes.
                hostCooldownMs[host] = System.currentTimeMillis()
                recordRetryResult(originalTracker, task, 0)
                throw e
            }
            XHSLog.warnAppLog(TAG, "main failed, use backup: host=$host, strategy=${task.cachedStrategy?.type}")
            cacheSuccessStrategy(host, task)
            if (originalTracker != null) {
                // Copies the backup call's tracker data onto the original tracker, so the recorded
                // metrics describe the request that actually answered.
                task.getBackupTracker()?.setDataInNetworkIntercetporToTarget(originalTracker)
            }
            recordRetryResult(originalTracker, task, 2)
            // The returned response comes from the task rather than this call, so callEnd is
            // emitted on the original Cronet call's listener here.
            if (isCronetCall && call is CronetCallFactory.CronetCall) {
                call.eventListener?.callEnd(call)
            }
            return backupResponse
        } finally {
            // Paired with enter() on every exit path, whether the call returns or throws.
            backupTimeout.exit()
            if (shouldFinish) finishTask(task, host) else task.cancel()
        }
    }

    // ── 共用内部 ───────────────────────────────────────────────────────────────
    private fun finishTask(task: ApiRetryTask, host: String) {
        // The main call won: the task is cancelled and any response it produced is closed because
        // nothing will read it.
        task.markMainCompleted()
        task.cancel()
        task.backupResponse?.close()
        // Even when the main call succeeded, a strategy that started still puts the host into
        // cooldown.
        if (task.isStrategyAttempted) {
            hostCooldownMs[host] = System.currentTimeMillis()
            XHSLog.debugAppLog(TAG, "backup task started (main succeeded), cooling down for host=$host")
        }
    }

    private fun cacheSuccessStrategy(host: String, task: ApiRetryTask) {
        val config = config ?: return
        val strategy = task.cachedStrategy
        // Only cached when a positive TTL exists, matching the expiry check in intercept.
        if (strategy != null && config.strategyTtlMs > 0) {
            successStrategyCache[host] = strategy
        }
        if (task.isCellNetworkSucceeded) {
            CronetDoubleRoutesInterceptor.setTriggerImageUrl()
        }
    }

    /**
     * 将多重试结果写入 XhsNetOkhttpTracker extraInfo，
     * 并更新 SkynetXYHttpTrace 的 retryCount。
     */
    private fun recordRetryResult(
        tracker: XhsNetOkhttpTracker?,
        task: ApiRetryTask,
        multiRetrySucc: Int
    ) {
        // When the task tried codes 3 and 5 and the backup won, the tracker gets "3,5" and retry
        // count 2; every other outcome sets retry count 0.
        tracker ?: return
        tracker.extraInfo?.put("multi_retry_succ", multiRetrySucc)
        if (task.isStrategyAttempted) {
            tracker.extraInfo?.put("multi_retry_strategy_ids", task.getTriedStrategyCodes().joinToString(","))
        }
        tracker.extraInfo?.put("multi_retry_success_strategy_id", task.getSucceededStrategyCode())

        // multi_retry_succ=2 表示备用成功
        tracker.lastHttpTrace?.setRetryCount(if (multiRetrySucc == 2) task.getTriedStrategyCodes().size else 0)
    }

    /** 延迟初始化共享 backup client。 */
    private fun backupClient(): XYOkHttpClient = backupClientLazy.value

    /** backup 任务共用的执行器：借用 backupClient 的 Dispatcher 线程池。 */
    private fun backupExecutor(): ExecutorService = backupExecutorLazy.value

    /**
     * 查询该 host 是否处于冷却期（距进入冷却不足 cooldownMs 毫秒）。
     *
     * @param host 目标 host
     * @param cooldownMs 冷却时间（ms），0 或负数表示不冷却（总是返回 false）
     */
    private fun isCoolingDown(host: String, cooldownMs: Long): Boolean {
        // Reads only hostCooldownMs; the external cooldown map is checked only through
        // isExternallyCoolingDown.
        val cooldown = hostCooldownMs[host] ?: return false
        return System.currentTimeMillis() - cooldown < cooldownMs
    }

    companion object {
        private const val TAG = "ApiMultiRetryInterceptor"

        /** 当前 ApiMultiRetryConfig。 */
        @Volatile
        var config: ApiMultiRetryConfig? = null

        /**
         * host 进入冷却的时间戳（host → 时间戳）。
         * 冷却期内同 host 跳过备用任务。
         */
        private val hostCooldownMs = ConcurrentHashMap<String, Long>()

        /**
         * 正在执行备用任务的 host 集合。
         * 防止同域名并发请求产生多个备用任务。
         */
        val inFlightHosts: MutableSet<String> = ConcurrentHashSet()

        /**
         * 外部组件标记的 host 冷却时间戳（host → 时间戳）。
         */
        private val externalCooldownMs = ConcurrentHashMap<String, Long>()

        /**
         * 查询 host 是否处于外部组件标记的冷却期。
         */
        fun isExternallyCoolingDown(host: String, cooldownMs: Long): Boolean {
            // Same time arithmetic as isCoolingDown, applied to timestamps set through
            // markExternalCooldown.
            val lastFailure = externalCooldownMs[host] ?: return false
            return System.currentTimeMillis() - lastFailure < cooldownMs
        }

        /**
         * 外部组件标记 host 进入冷却期。
         */
        fun markExternalCooldown(host: String) {
            // Overwrites any earlier mark, so cooldown restarts from the latest call.
            externalCooldownMs[host] = System.currentTimeMillis()
        }

        /**
         * 成功策略缓存（host → 缓存条目）。
         * 同 host 后续请求直接使用上次成功的策略；策略失败或过期时清除缓存。
         */
        private val successStrategyCache = ConcurrentHashMap<String, CachedStrategy>()
    }
}

/*
 * Sends a serial chain of backup requests for one original call and hands the first 2xx result
 * back to that call. execute turns config codes into resolved strategies, with one entry per
 * backup host for BACKUP_HOST. tryStrategy dedupes each one, checks the host's cell-network
 * cooldown, then builds and sends it through executeBackup, which buffers the body in memory. On
 * success, deliverSuccess stores the response, tracker and strategy, tells rawCall to use the
 * backup and cancels it. markMainCompleted or cancel from outside stops the loop at its next
 * isAborted check, and the outcome flags and tried codes can be read afterwards.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.skynet.client.XYOkHttpClient
import com.lorvodex.skynet.entities.ApiMultiRetryConfig
import com.lorvodex.skynet.entities.ApiRetryStrategyType
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.xhs.RequestTag
import okhttp3.xhs.XHSCall

/**
 * 单次 API 重试任务。
 *
 * 所有共享状态通过 volatile / AtomicBoolean / CopyOnWriteArrayList 保证无锁安全。
 */
internal class ApiRetryTask(
    private val rawCall: okhttp3.Call,
    private val callFactory: XYOkHttpClient,
    private val config: ApiMultiRetryConfig,
    private val isCronetCall: Boolean,
    private val connectionPool: okhttp3.ConnectionPool?,
    private val effectiveFastTimeoutMs: Int,
    private val onAllStrategiesFailed: (String) -> Unit = {},
) {

    // Written only by deliverSuccess, together with backupTracker and cachedStrategy. @Volatile
    // makes values written on the retry thread visible to readers on other threads.
    @Volatile var backupResponse: Response? = null
        private set
    @Volatile var backupTracker: XhsNetOkhttpTracker? = null
        private set
    @Volatile var cachedStrategy: CachedStrategy? = null
        private set
    @Volatile private var cellNetworkSucceeded: Boolean = false
    // Holds the backup call currently in flight so cancel() can abort it. It is replaced on each
    // attempt.
    @Volatile private var backupCall: okhttp3.Call? = null

    // Empty when the raw request carries no tracker tag. It is handed to each attempt tracker in
    // executeBackup.
    private val requestId: String = rawCall.request().tag(XhsNetOkhttpTracker::class.java)?.requestId ?: ""

    // mainCompleted is set through markMainCompleted and cancelled through cancel. Either one
    // makes isAborted return true.
    private val mainCompleted = AtomicBoolean(false)
    private val cancelled = AtomicBoolean(false)
    private val backupResponseDelivered = AtomicBoolean(false)

    private val strategyAttempted = AtomicBoolean(false)
    // Codes are appended in attempt order, including strategies later skipped by cooldown or an
    // unmet precondition. Its size also serves as the attempt index in executeBackup, so the first
    // attempt gets 1.
    private val triedStrategyCodes = CopyOnWriteArrayList<Int>()
    // Stays -1 until some strategy succeeds.
    @Volatile var succeededStrategyCode: Int = -1
        private set

    // ==================== 生命周期 ====================

    fun isAborted(): Boolean = cancelled.get() || mainCompleted.get() || rawCall.isCanceled()

    fun markMainCompleted() {
        mainCompleted.set(true)
    }

    fun cancel() {
        // The flag is set before the in-flight call is cancelled. A backup call created after this
        // point is caught by the isAborted check that follows the backupCall assignment.
        cancelled.set(true)
        backupCall?.cancel()
    }

    /**
     * 交付备份响应；主请求已成功时丢弃备份响应。
     *
     * @param resp 备份请求的成功响应
     * @param strategy 触发成功的策略
     * @param tracker 备份请求的 tracker
     */
    fun deliverSuccess(resp: Response, strategy: CachedStrategy, tracker: XhsNetOkhttpTracker?) {
        // A backup that finishes after the main request has won is closed here and never stored.
        if (mainCompleted.get()) {
            // 主请求已经成功了，丢弃备用响应
            XHSLog.debugAppLog("ApiMultiRetryInterceptor", "deliverSuccess时主请求已经成功了")
            resp.close()
            return
        }
        XHSLog.debugAppLog("ApiMultiRetryInterceptor", "使用备用请求的响应结果")
        this.backupResponse = resp
        this.backupTracker = tracker
        this.cachedStrategy = strategy
        // Set after the three fields, so a reader that sees true through this AtomicBoolean also
        // sees those fields.
        backupResponseDelivered.set(true)
        // 通知主请求使用备份响应，并取消主请求
        rawCall.useBackupResponse()
        rawCall.cancel()
    }

    // ==================== 重试执行 ====================

    /**
     * 串行执行重试策略列表。
     * 每个策略失败后尝试下一个；成功后交付备份响应。
     * 去重 key 相同的策略只执行一次。
     * 全部策略失败时回调 onAllStrategiesFailed。
     */
    @TryCatchReviewed
    fun execute(request: Request) {
        // Returning here skips onAllStrategiesFailed as well.
        if (isAborted()) return

        val host = request.url().host()
        val strategies = resolveStrategies(host)
        // Lives for one execute call only. Repeated codes, or repeated backup hosts, produce the
        // same dedupe key and run once.
        val attemptedKeys = mutableSetOf<String>()

        for (strategy in strategies) {
            if (isAborted()) return
            if (tryStrategy(request, host, strategy, attemptedKeys)) return
        }

        // No failure callback after an abort, including when the main request finished during the
        // loop.
        if (!isAborted()) {
            onAllStrategiesFailed(host)
        }
    }

    /**
     * 将 config.retryStrategyList 解析为具体的重试策略列表。
     * Cronet 和非 Cronet 的策略列表完全由 config.retryStrategyList 控制，不做自动补充。
     */
    private fun resolveStrategies(host: String): List<ApiRetryTask.ResolvedStrategy> {
        val result = mutableListOf<ResolvedStrategy>()

        // Output order follows retryStrategyList. For example, codes [BACKUP_HOST, X] with
        // backupHostMap[host] = [a, b] give backup_host:a, backup_host:b, then X.
        for (code in config.retryStrategyList) {
            when (val type = ApiRetryStrategyType.fromInt(code)) {
                ApiRetryStrategyType.BACKUP_HOST -> {
                    val backups = config.backupHostMap[host].orEmpty()
                    if (backups.isEmpty()) {
                        XHSLog.debugAppLog("ApiMultiRetryInterceptor", "BACKUP_HOST: no backup hosts configured for $host, skip")
                        continue
                    }
                    for (backupHost in backups) {
                        result.add(ResolvedStrategy(type, backupHost, "backup_host:$backupHost", code))
                    }
                }
                // fromInt yields null for codes it does not know, so those are dropped.
                null -> {
                    XHSLog.warnAppLog("ApiMultiRetryInterceptor", "unknown strategy code: $code, skipped")
                }
                else -> {
                    result.add(ResolvedStrategy(type, strategyCode = code))
                }
            }
        }

        return result
    }

    /**
     * 执行单个策略的重试。
     * @return true=策略成功，剩余策略应跳过；false=失败/跳过，继续尝试下一个
     */
    private fun tryStrategy(
        request: Request,
        host: String,
        resolved: ResolvedStrategy,
        attemptedKeys: MutableSet<String>,
    ): Boolean {
        // Deduping comes before the attempt bookkeeping, so a duplicate is neither counted as
        // attempted nor added to triedStrategyCodes.
        if (!attemptedKeys.add(resolved.dedupeKey)) {
            XHSLog.debugAppLog("ApiMultiRetryInterceptor", "strategy ${resolved.dedupeKey} already tried, skip")
            return false
        }

        strategyAttempted.set(true)
        triedStrategyCodes.add(resolved.strategyCode)

        // The cooldown lives in ApiMultiRetryInterceptor keyed by host, so it is shared with other
        // tasks. A skipped strategy still counts as tried.
        if (resolved.type == ApiRetryStrategyType.CELL_NETWORK && isCellNetworkCoolingDown(host)) {
            XHSLog.debugAppLog("ApiMultiRetryInterceptor", "CELL_NETWORK: cooling down for host=$host, skip")
            return false
        }

        XHSLog.debugAppLog("ApiMultiRetryInterceptor", "trying strategy: ${resolved.dedupeKey}, host=$host, isCronet=$isCronetCall")

        val requestBuilder = resolved.type.buildRequest(request, isCronetCall, resolved.backupHost)
        // A null builder means the strategy cannot apply to this request. No cooldown or cleanup
        // follows.
        if (requestBuilder == null) {
            XHSLog.debugAppLog("ApiMultiRetryInterceptor", "strategy ${resolved.dedupeKey}: precondition not met, skip")
            return false
        }

        // Fast timeout applies unless the type's code is listed in fastTimeoutBlacklist.
        val useFastTimeout = resolved.type.code !in config.fastTimeoutBlacklist
        XHSLog.debugAppLog("ApiMultiRetryInterceptor", "strategy ${resolved.dedupeKey}: request built, useFastTimeout=$useFastTimeout fastTimeoutMs=$effectiveFastTimeoutMs")
        val backupReq = applyFastTimeoutIfNeeded(requestBuilder, useFastTimeout)
        val resp = executeBackup(backupReq, resolved.dedupeKey)

        // Null covers non-2xx responses, IOException and abort. When aborted, neither cooldown nor
        // cleanupOnFailure runs.
        if (resp == null) {
            if (isAborted()) return false
            if (resolved.type == ApiRetryStrategyType.CELL_NETWORK) {
                startCellNetworkCooldown(host)
            }
            resolved.type.cleanupOnFailure(host, isCronetCall, connectionPool)
            return false
        }

        // 策略成功
        XHSLog.debugAppLog("ApiMultiRetryInterceptor", "strategy ${resolved.dedupeKey}: succeeded, host=$host")

        if (resolved.type == ApiRetryStrategyType.CELL_NETWORK) {
            cellNetworkSucceeded = true
        }
        succeededStrategyCode = resolved.strategyCode
        // The tracker is read from the request attached to the response rather than from the built
        // request.
        deliverSuccess(resp, CachedStrategy(resolved.type, resolved.backupHost), resp.request().tag(XhsNetOkhttpTracker::class.java))
        return true
    }

    /** 通过 RequestTag 设置请求超时 */
    private fun applyFastTimeoutIfNeeded(request: Request, useFastTimeout: Boolean): Request {
        var builder = request
        // A zero or negative effectiveFastTimeoutMs leaves the request unchanged even when fast
        // timeout is wanted.
        if (useFastTimeout && effectiveFastTimeoutMs > 0) {
            builder = builder.newBuilder()
                .tag(RequestTag::class.java, object : RequestTag {
                    override fun getRequestTimeoutMs() = effectiveFastTimeoutMs
                })
                .build()
        }
        return builder
    }

    /** 标记 CELL_NETWORK 失败，启动冷却 */
    private fun startCellNetworkCooldown(host: String) {
        ApiMultiRetryInterceptor.markCellNetworkFailed(host)
        XHSLog.warnAppLog("ApiMultiRetryInterceptor", "CELL_NETWORK failed, cooling down for host=$host, cooldown=${config.cellNetworkCooldownMs}ms")
    }

    // Returns a snapshot copy, so later appends do not show up in it.
    internal fun getTriedStrategyCodes(): List<Int> = triedStrategyCodes.toList()

    fun isStrategyAttempted(): Boolean = strategyAttempted.get()

    internal fun isBackupResponseDelivered(): Boolean = backupResponseDelivered.get()

    internal fun isCellNetworkSucceeded(): Boolean = cellNetworkSucceeded

    private fun isCellNetworkCoolingDown(host: String): Boolean =
        ApiMultiRetryInterceptor.isCellNetworkCoolingDown(host, config.cellNetworkCooldownMs)

    /**
     * 同步发送备份请求，并将 body 复制到内存中。
     *
     * 每次调用创建独立的 tracker（不上报）。
     *
     * @return 成功返回 response（body 已复制），失败返回 null
     */
    private fun executeBackup(req: Request, strategyKey: String): Response? {
        if (isAborted()) return null

        // 每次尝试创建独立 tracker（非上报型）。
        val attemptTracker = XhsNetOkhttpTracker().apply {
            setCanReport(false)
            // Links this non-reporting tracker to the original request id, using the current count
            // of tried codes as the attempt number.
            setOriginalRequestId(requestId, triedStrategyCodes.size)
        }
        val reqWithTracker = req.newBuilder()
            .tag(XhsNetOkhttpTracker::class.java, attemptTracker)
            .build()

        var response: Response? = null
        try {
            val call = callFactory.newCall(reqWithTracker)
            // Stored before the second abort check, so a cancel() that lands between newCall and
            // execute can still reach this call.
            backupCall = call
            if (isAborted()) return null

            // 将 rawCall 创建的事件监听器设置到备份 call 上
            val parentListener = (rawCall as? XHSCall)?.newEventListener(call)
            if (parentListener != null) {
                (call as? XHSCall)?.setEventListener(parentListener)
            }

            XHSLog.debugAppLog("ApiMultiRetryInterceptor", "[$strategyKey] executing, url=${req.url().host()}${req.url().encodedPath()}")

            val resp: Response
            response = call.execute()
            resp = response

            // Any non-2xx status counts as failure. The code is still readable after close.
            if (resp.isSuccessful.not()) {
                resp.close()
                XHSLog.warnAppLog("ApiMultiRetryInterceptor", "[$strategyKey] non-2xx: code=${resp.code()}, url=${req.url().host()}${req.url().encodedPath()}")
                return null
            }
            val body = resp.body()
            // A success with no body is returned as is, without buffering.
            if (body == null) {
                XHSLog.debugAppLog("ApiMultiRetryInterceptor", "[$strategyKey] succeeded (no body), code=${resp.code()}")
                return resp
            }
            // 将 body 复制到内存中
            val contentType = body.contentType()
            // bytes() reads the whole body and closes the source. The rebuilt response therefore
            // no longer depends on the network stream and can be held until it is consumed.
            val bytes = body.bytes()
            XHSLog.debugAppLog("ApiMultiRetryInterceptor", "[$strategyKey] succeeded, code=${resp.code()}, bodySize=${bytes.size}")
            response = resp.newBuilder()
                .body(ResponseBody.create(contentType, bytes))
                .build()
            return response

        } catch (e: IOException) {
            XHSLog.warnAppLog("ApiMultiRetryInterceptor", "[$strategyKey] failed: ${e.javaClass.simpleName}(${e.message}), url=${req.url().host()}${req.url().encodedPath()}")
            // Non-null only when the exception came after execute returned, for example while
            // reading bytes.
            response?.close()
            return null
        }
    }

    /**
     * 将 retryStrategyList 中的数字码映射为具体的重试策略。
     * backupHost 为 BACKUP_HOST 特有，其余策略为 null。
     */
    private data class ResolvedStrategy(
        val type: ApiRetryStrategyType,
        val backupHost: String? = null,
        val dedupeKey: String = type.name,
        val strategyCode: Int = type.code,
    )

    companion object

}

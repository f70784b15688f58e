/*
 * Sends OkHttp requests over a Cronet transport, either on the default path or, with an
 * "X-XHS-Network-Handle: cell" header, over a cellular route while a dual-link mode is on. The
 * companion state is shared by every instance. It records whether dual link is active, when it was
 * switched on, the detection cooldown and the flags that limit runs. intercept first checks that a
 * request is eligible. While dual link lasts, it sends each request via the cell route and probes
 * Wi-Fi in the background once the configured expiration has passed. For core GET paths it races
 * the primary request against a delayed CellNetworkDetectTask. If the primary fails,
 * resolveCellResponse picks up or starts the backup, filterCellResponse decides whether that
 * response may be returned, and useCellResponse then switches dual link on.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.cronet_transport_for_okhttp.helper.CronetDoubleRoutesHelper
import com.lorvodex.skynet.client.XYOkHttpClient
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.skynet.entities.CronetDoubleRoutesConfig
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.skynet.utils.CellNetworkDetectResult
import com.lorvodex.skynet.utils.CellNetworkDetectUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.chromium.net.NetworkException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * All dual-link state lives in the companion, so several interceptor instances share one state and
 * at most one cell detection at a time.
 */
class CronetDoubleRoutesInterceptor : XYOkHttpInterceptor {

    companion object {
        /**
         * Observers hear true when dual link turns on and false when it turns off. The
         * copy-on-write set lets observers be added or removed while a notification loop is
         * iterating.
         */
        val statusObservers = CopyOnWriteArraySet<CellNetworkDetectUtils.CellNetworkStatusObserver>()
        /**
         * When true, intercept passes every request straight through before any dual-link
         * handling.
         */
        private val detectDisabled = AtomicBoolean(false)
        // 当前是否处于双链路（走cell流量）的情况。
        private val dualLinkActive = AtomicBoolean(false)

        /**
         * Guards the detection branch of intercept so only one CellNetworkDetectTask runs at a
         * time. It is taken by compareAndSet and released in that branch's finally.
         */
        private val cellDetectRunning = AtomicBoolean(false)
        /**
         * 触发双链路的图片 URL
         */
        @Volatile
        private var triggerImageUrl: String? = null

        // 双链路开启的时间点，默认值为 Long.MIN_VALUE
        @Volatile
        private var dualLinkSwitchTimeMs = Long.MIN_VALUE
        /**
         * Keeps at most one background Wi-Fi probe in flight after dual link has expired.
         */
        private val wifiDetectRunning = AtomicBoolean(false)

        /**
         * Start of the current cell-detection cooldown. Long.MIN_VALUE means no cooldown, and
         * isCoolingDown treats it as not cooling.
         */
        @Volatile
        private var cooldownStartMs = Long.MIN_VALUE

        @JvmField
        internal val networkCallback = object : CronetDoubleRoutesHelper.NetworkCallback {
            override fun onNetworkAvailable(isWifi: Boolean, handle: Long) {
                if (isWifi) {
                    XHSLog.z("CellNetworkDetectTask", "wifi链路可用 handle:$handle")
                    return
                }
                XHSLog.z("CellNetworkDetectTask", "4G链路可用 handle:$handle")
            }

            // Losing Wi-Fi resets the flag, the trigger URL, the switch time and the cooldown, so
            // the next request starts from the single-link state. Observers are not called on this
            // path.
            override fun onNetworkLost(isWifi: Boolean, handle: Long) {
                if (isWifi) {
                    XHSLog.z("CellNetworkDetectTask", "wifi断开")
                    dualLinkActive.compareAndSet(true, false) // 当前处于非双链路
                    triggerImageUrl = null
                    dualLinkSwitchTimeMs = Long.MIN_VALUE
                    clearCooldown()
                    return
                }
                XHSLog.z("CellNetworkDetectTask", "4G断开")
            }
        }

        fun isDualLinkActive(): Boolean = dualLinkActive.get()

        /**
         * Only the false-to-true transition records the URL and the switch time, clears the
         * cooldown and notifies observers. A call made while dual link is already active changes
         * nothing.
         */
        fun enableDualLink(imageUrl: String? = null) {
                if (dualLinkActive.compareAndSet(false, true)) {
                    triggerImageUrl = imageUrl
                    dualLinkSwitchTimeMs = System.currentTimeMillis()
                    clearCooldown()
                    statusObservers.forEach { observer -> observer.onStatusChanged(true) }

            }
        }

        /**
         * A non-positive cooldown or an unset start never cools. A negative elapsed time, meaning
         * the clock moved back, counts as cooling. Example: cooldown 30000, started at T, now
         * T+10000 gives elapsed 10000 < 30000, so it is cooling.
         */
        fun isCoolingDown(config: CronetDoubleRoutesConfig): Boolean {
            val cooldownMs = config.cellDetectFailureCooldownMs
            if (cooldownMs <= 0L) {
                return false
            }
            val startMs = cooldownStartMs
            if (startMs == Long.MIN_VALUE) {
                return false
            }
            val now = System.currentTimeMillis()
            val elapsed = now - startMs
            return elapsed < 0L || elapsed < cooldownMs
        }

        /**
         * A non-positive cooldown clears any running cooldown instead of starting one. The result
         * is only logged.
         */
        fun startCooldown(result: CellNetworkDetectResult, cooldownMs: Long) {
            if (cooldownMs <= 0L) {
                clearCooldown()
                return
            }
            cooldownStartMs = System.currentTimeMillis()
            XHSLog.z("CellNetworkDetectTask", "蜂窝探测进入冷却 cooldownMs=$cooldownMs, result=$result")
        }

        fun clearCooldown() {
            cooldownStartMs = Long.MIN_VALUE
        }
    }

    /**
     * One backup attempt over the cell route for one primary call. startBackup is reached from the
     * delayed scheduler (source 1) or from resolveCellResponse after the primary failed (source
     * 2), and `started` lets only the first caller run. The result passes through backupResponse
     * and backupReady, and doneLatch lets awaitBackupResponse block until the attempt ends.
     */
    private class CellNetworkDetectTask(
        private val originalCall: Call,
        private val client: XYOkHttpClient,
        private val request: Request,
        private val config: CronetDoubleRoutesConfig
    ) : Runnable {
        /**
         * Set by cancelBackupCall. executeBackupCall checks it before probing and stops with its
         * own result value.
         */
        @Volatile
        private var cancelled = AtomicBoolean(false)

        private var backupCall: Call? = null

        @Volatile
        private var backupResponse: Response? = null

        /**
         * True only while backupResponse holds a successful backup response. Otherwise
         * getBackupResponse returns null, even when the field holds the primary's response stored
         * by setBackupResponse.
         */
        @Volatile
        private var backupReady = AtomicBoolean(false)

        private val started = AtomicBoolean(false)

        // 1: 延时任务触发，2: WiFi 主请求失败后触发
        private val triggerSource = AtomicInteger(0)

        private val doneLatch = CountDownLatch(1)

        @TryCatchReviewed
        override fun run() {
            startBackup(1)
        }

        /**
         * Returns false and does nothing if an attempt already started. It runs on the calling
         * thread. Exceptions are logged, and the latch is released in finally so a waiter wakes as
         * soon as the attempt ends, even on failure.
         */
        fun startBackup(source: Int): Boolean {
            if (!started.compareAndSet(false, true)) {
                return false
            }
            triggerSource.set(source)
            try {
                executeBackupCall()
            } catch (e: Throwable) {
                XHSLog.z("CellNetworkDetectTask", "backup task unexpected failed:" + e.message)
            } finally {
                doneLatch.countDown()
            }
            return true
        }

        /**
         * Probes the cell route first and sends the backup request only after that. Each early
         * exit stores a result with a different third argument (2, 3, 7, 8, 9), and finally
         * reports it with reportErrorCode and the trigger source. If the new call is not a
         * CronetCall or no callback exists, the method returns before anything is reported.
         */
        private fun executeBackupCall() {
            backupCall = client.newCall(request)
            if (backupCall !is CronetCallFactory.CronetCall) {
                return
            }
            val locator = CellNetworkDetectUtils
            val callback = locator.getCallback() ?: return

            val originalRequest = originalCall.request()
            val originalUrl = originalRequest.url().url()
            XHSLog.z("CellNetworkDetectTask", "触发4G探测任务的请求: $originalUrl")

            var detectResult: CellNetworkDetectResult? = CellNetworkDetectResult(false, 0, -1, 0, 0, 0, 0)
            // Stays 0 when no backup request was sent. It is 1 while executing or after a
            // non-successful response, 2 when the response is discarded or the execute fails with
            // an IO error, and 3 when a successful response is stored.
            var reportErrorCode = 0
            try {
                if (!config.switchOn) {
                    detectResult = CellNetworkDetectResult(false, 0, 2, 0, 0, 0, 0)
                    return
                }
                if (callback.shouldRetry() || !callback.shouldTriggerDetect()) {
                    detectResult = CellNetworkDetectResult(false, 0, 3, 0, 0, 0, 0)
                    return
                }
                if (originalCall.isCanceled()) {
                    XHSLog.z("CellNetworkDetectTask", "原请求被取消: $originalUrl")
                    detectResult = CellNetworkDetectResult(false, 0, 7, 0, 0, 0, 0)
                    return
                }
                if (cancelled.get()) {
                    XHSLog.z("CellNetworkDetectTask", "备用请求被取消: $originalUrl")
                    detectResult = CellNetworkDetectResult(false, 0, 8, 0, 0, 0, 0)
                    return
                }
                // This local config shadows the constructor's. switchOn above comes from the
                // task's config, while the probe URL, timeout and cooldown below come from the
                // config read now.
                val config = locator.getCronetConfig()
                if (config == null) {
                    XHSLog.z("CellNetworkDetectTask", "双链路配置为空")
                    detectResult = CellNetworkDetectResult(false, 0, 9, 0, 0, 0, 0)
                    return
                }
                XHSLog.z("CellNetworkDetectTask", "开始执行4G链路探测")
                detectResult = locator.detectCellNetwork(config.defaultDetectUrl, config.timeout)
                // Every failed probe starts a cooldown. A successful one clears it, except in
                // Wi-Fi-failure mode 1: with source 2 and mode 1, a successful probe still starts
                // a cooldown.
                if (detectResult.isSuccess() && !isWifiFailureCellMode()) {
                    clearCooldown()
                } else {
                    startCooldown(detectResult!!, config.cellDetectFailureCooldownMs)
                }
                if (!detectResult.isSuccess()) {
                    return
                }

                // A non-null backupResponse here means the primary already answered through
                // setBackupResponse, so the backup request is not sent.
                if (originalCall.isCanceled() || backupResponse != null) {
                    XHSLog.z("CellNetworkDetectTask", "原始请求已经取消或者响应: $originalUrl")
                    return
                }

                reportErrorCode = 1
                val response = backupCall!!.execute()
                if (originalCall.isCanceled() || backupResponse != null) {
                    // 包含了执行的过程中，优先请求已经响应了
                    reportErrorCode = 2
                    response.close()
                    return
                }

                if (!response.isSuccessful) {
                    // backup请求失败
                    response.close()
                } else {
                    reportErrorCode = 3
                    // Stored under the task's monitor, the same lock setBackupResponse holds, so
                    // that method sees backupReady and backupResponse change together.
                    synchronized(this) {
                        backupResponse = response
                        backupReady.compareAndSet(false, true)
                    }
                    // With source 1, or source 2 and mode 2, the original call is told to use the
                    // backup response and is then cancelled. If the primary fails as a result,
                    // intercept's catch branch finds this response through getBackupResponse.
                    if (shouldUseBackupResponse()) {
                        originalCall.useBackupResponse()
                        originalCall.cancel()
                    }
                }
                XHSLog.z("CellNetworkDetectTask", "当前请求的响应: ${if (backupResponse != null) backupResponse!!.code() else null}, url:${originalCall.request().url().url()}")
            } catch (e: IOException) {
                // backup 请求自身的 IO 失败按 2 上报
                if (reportErrorCode == 1) {
                    reportErrorCode = 2
                }
                XHSLog.z("CellNetworkDetectTask", "backup task host:${backupCall!!.request().url().host()},path:${backupCall!!.request().url().encodedPath()}, failed:${e.message}")
            } finally {
                // Reports once for each attempt that got past the callback check, using the result
                // stored last.
                if (detectResult != null) {
                    callback.onDetectResult(detectResult, reportErrorCode, triggerSource.get())
                }
            }
        }

        /**
         * Returns at once if the attempt never started or the timeout is not positive. Otherwise
         * it waits up to timeoutMillis on the latch. Example: with 3000 and an attempt still
         * running after 3000 ms, it logs and returns null unless a response is already ready.
         */
        fun awaitBackupResponse(timeoutMillis: Long): Response? {
            if (!started.get()) {
                return getBackupResponse()
            }
            if (timeoutMillis <= 0) {
                return getBackupResponse()
            }
            try {
                if (!doneLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    XHSLog.z("CellNetworkDetectTask", "等待4G backup响应超时 $timeoutMillis" + "ms: " + request.url().url())
                }
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt()
                XHSLog.z("CellNetworkDetectTask", "等待4G backup响应被中断: " + request.url().url())
            }
            return getBackupResponse()
        }

        fun isStarted(): Boolean {
            return started.get()
        }

        fun getBackupResponse(): Response? {
            return if (backupReady.get()) backupResponse else null
        }

        /**
         * Called by intercept with the primary's response. A ready backup response is closed and
         * marked not ready, and the field then holds the primary's response. A running backup then
         * drops its own result at its backupResponse checks, and getBackupResponse returns null.
         */
        @Synchronized
        fun setBackupResponse(response: Response) {
            if (backupReady.compareAndSet(true, false)) {
                backupResponse?.close()
            }
            backupResponse = response
        }

        fun getTriggerSource(): Int {
            return triggerSource.get()
        }

        /**
         * Source 1 always uses the backup response; source 2 uses it only when
         * wifiRequestFailureCellDetectMode is 2.
         */
        fun shouldUseBackupResponse(): Boolean {
            if (triggerSource.get() != 2) {
                return true
            }
            return config.wifiRequestFailureCellDetectMode == 2
        }

        /**
         * In mode 1 after a primary failure, the probe runs and is reported, but its response is
         * not returned and a cooldown starts.
         */
        fun isWifiFailureCellMode(): Boolean {
            return triggerSource.get() == 2 && config.wifiRequestFailureCellDetectMode == 1
        }

        /**
         * Sets cancelled first so an attempt not yet past its checks stops early, then cancels the
         * backup call if one was created.
         */
        fun cancelBackupCall() {
            cancelled.compareAndSet(false, true)
            if (backupCall != null) {
                backupCall!!.cancel()
            }
        }

        fun cancelBackupIfStarted() {
            if (started.get()) {
                cancelBackupCall()
            }
        }

        /**
         * Closes and drops the stored response only when it is ready. backupReady stays true, so
         * getBackupResponse then returns the null field.
         */
        fun releaseBackupResponse() {
            if (backupReady.get() && backupResponse != null) {
                backupResponse!!.close()
                backupResponse = null
            }
        }
    }

    /**
     * The client is fetched from CellNetworkDetectUtils on first use and reused afterwards.
     */
    private val xyOkHttpClientLazy: Lazy<XYOkHttpClient> = lazy { CellNetworkDetectUtils.getClient() }

    /**
     * Every new instance registers the same shared callback object.
     */
    init {
        CronetDoubleRoutesHelper.registerNetworkCallback(networkCallback)
    }

    @TryCatchReviewed
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestPath = request.url().encodedPath()
        val locator = CellNetworkDetectUtils
        val config = locator.getCronetConfig()
        // A request without the tracker tag counts as not first-screen.
        val tracker = request.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
        val isFirstScreenRequest = tracker?.firstScreen ?: false

        // 非CronetCall且非首页请求直接放行
        if (chain.call() !is CronetCallFactory.CronetCall && !isFirstScreenRequest) return chain.proceed(request)

        // Without a config, the enable flag or a detection callback, or with detection disabled,
        // the request goes through untouched.
        if (config == null) return chain.proceed(request)
        if (!config.enable) return chain.proceed(request)
        if (locator.getCallback() == null) return chain.proceed(request)
        if (detectDisabled.get()) return chain.proceed(request)

        // The helper's report and the local dualLinkActive flag are separate. When the helper says
        // dual link is off, a still-set local flag is dropped and observers hear false.
        if (!isFirstScreenRequest && !CronetDoubleRoutesHelper.isDualLinkActive()) {
          if(dualLinkActive.compareAndSet(true,false)){
              statusObservers.forEach { it.onStatusChanged(false) }
              XHSLog.z("CellNetworkDetectTask", "当前为单链路，关闭双链路能力")
              dualLinkSwitchTimeMs = Long.MIN_VALUE
          }

            return chain.proceed(request)
        }

        if (dualLinkActive.get()) {
            // Example: switched on at T with expiration 60000, a request at T+61000 starts a Wi-Fi
            // probe, while this request still goes over cell below.
            if ((System.currentTimeMillis() - dualLinkSwitchTimeMs) > config.expiration) {
                if (wifiDetectRunning.compareAndSet(false, true)) {
                    val firstScreenUrl = triggerImageUrl
                    val detectUrl = firstScreenUrl ?: config.defaultDetectUrl
                    // The probe runs off the request thread. On success dual link ends and
                    // observers hear false. Otherwise the switch time is reset to now, so the next
                    // probe waits another full expiration.
                    LightExecutor.submitBg(object : XYRunnable("wifiDetectTask") {
                        override fun execute() {
                            val wifiDetectResult = CellNetworkDetectUtils.detectWifiNetwork(detectUrl, config.wifiDetectTimeout)
                            // 检查是否成功
                            if (wifiDetectResult.isSuccess() && dualLinkActive.compareAndSet(true,false)) {
                                XHSLog.z("CellNetworkDetectTask", "双链路能力超过有效期 wifi质量已经恢复: $wifiDetectResult，探测URL=${detectUrl}，使用wifi")
                                triggerImageUrl = null
                                statusObservers.forEach { it.onStatusChanged(false) }
                                dualLinkSwitchTimeMs = Long.MIN_VALUE
                            } else {
                                XHSLog.z("CellNetworkDetectTask",  "双链路能力超过有效期 wifi质量较差: $wifiDetectResult，探测URL=${detectUrl}，使用4G")
                                dualLinkSwitchTimeMs = System.currentTimeMillis()
                            }
                            wifiDetectRunning.compareAndSet( true, false)
                        }
                    })
                }
            }
            try {
                val cellRequest = request.newBuilder().addHeader("X-XHS-Network-Handle", "cell").build()
                // newBuilder carries the tags over, so this is the same tracker the original
                // request holds.
                val metricsTracker = cellRequest.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
                if (metricsTracker != null) {
                    metricsTracker.byCellNetworkRoute = true
                    metricsTracker.requestStrategy = 2
                }
                return chain.proceed(cellRequest)
            } catch (cellRequestError: IOException) {
                // Only GET requests are retried on the default route; any other method gets the
                // cell error as is.
                if (request.method() != "GET") {
                    throw cellRequestError
                }
                val cronetError = cellRequestError.cause
                // Only a NetworkException two causes deep with internal code -106 or -21 ends dual
                // link and retries the original request without the cell header; any other failure
                // is rethrown.
                if (cronetError != null && cronetError.cause is  NetworkException) {
                    val networkException = cronetError.cause as NetworkException
                    if (networkException.cronetInternalErrorCode == -106 || networkException.cronetInternalErrorCode == -21) {
                        if (dualLinkActive.compareAndSet(true, false)) {
                            statusObservers.forEach { it.onStatusChanged(false) }
                        }
                        dualLinkSwitchTimeMs = Long.MIN_VALUE
                        return chain.proceed(request)
                    }
                }
                throw cellRequestError
            }
        }

        // Detection is limited to GET requests on the configured core paths.
        if (!config.corePaths.contains(requestPath)) return chain.proceed(request)
        if (request.method() != "GET") return chain.proceed(request)
        // The listener is told before the cooldown check, so it fires even while detection is
        // cooling down.
        if (isFirstScreenRequest) {
            CronetDoubleRoutesHelper.dualLinkListener?.onDualLinkReady()
        }
        if (isCoolingDown(config)) {
            return chain.proceed(request)
        }
        // A request arriving while another detection runs just proceeds on the default route.
        if (cellDetectRunning.compareAndSet(false, true)) {
            val handlerRequest = request.newBuilder().addHeader("X-XHS-Network-Handle", "cell").build()
            val call = chain.call()
            val client = getXyOkHttpClient()
            val detectTask = CellNetworkDetectTask(call, client, handlerRequest, config)
            var delayFuture: ScheduledFuture<*>? = null
            try {
                // After detectDelay the scheduled task starts the backup with source 1, unless the
                // helper no longer reports dual link.
                delayFuture = LightExecutor.scheduleDelayed(object : XYRunnable("CellDetectTask") {
                    override fun execute() {
                        if (!CronetDoubleRoutesHelper.isDualLinkActive()) {
                            XHSLog.z("CellNetworkDetectTask", "当前非双链路环境，取消4G探测任务")
                            return
                        }
                        detectTask.startBackup(1)
                    }
                }, config.detectDelay)
                // The primary's response is stored before the backup is cancelled, so a backup
                // already executing sees a non-null backupResponse and closes its own result.
                val response = chain.proceed(request)
                detectTask.setBackupResponse(response)
                delayFuture.cancel(true)
                detectTask.cancelBackupCall()
                return response
            } catch (e: IOException) {
                // cancel(false) leaves an already running backup alone, so resolveCellResponse can
                // still wait for its response.
                delayFuture?.cancel(false)
                val detectResponse = resolveCellResponse(config, detectTask)
                if (detectResponse == null) {
                    detectTask.cancelBackupIfStarted()
                    throw e
                }
                return useCellResponse(handlerRequest, detectResponse)
            } finally {
                // Released on every exit, including rethrown errors, so the next eligible request
                // can start a detection.
                cellDetectRunning.compareAndSet(true, false)
            }
        }
        return chain.proceed(request)
    }

    /**
     * Uses a ready backup response first, or waits up to config.timeout for a backup already
     * started. Otherwise mode 0 gives null, and modes 1 and 2 run a new backup only while the
     * helper reports dual link.
     */
    private fun resolveCellResponse(config: CronetDoubleRoutesConfig, detectTask: CellNetworkDetectTask): Response? {
        val backupResponse = detectTask.getBackupResponse()
        if (backupResponse != null) {
            return filterCellResponse(config, detectTask, backupResponse)
        }
        if (detectTask.isStarted()) {
            val timeout = config.timeout
            XHSLog.z("CellNetworkDetectTask", "WiFi主请求失败，等待已启动的4G backup响应 $timeout" + "ms")
            return filterCellResponse(config, detectTask, detectTask.awaitBackupResponse(timeout))
        }
        when (config.wifiRequestFailureCellDetectMode) {
            0 -> return null  // 不开启蜂窝探测的手段
            1, 2 ->  {
                if (!CronetDoubleRoutesHelper.isDualLinkActive()) {
                    return null
                }
                // Runs the whole probe and backup request synchronously on this thread with source
                // 2 before reading the result.
                detectTask.startBackup(2)
                return filterCellResponse(config, detectTask, detectTask.getBackupResponse())
            }
            else ->
                XHSLog.z("CellNetworkDetectTask", "非法的WiFi失败蜂窝探测模式: " + config.wifiRequestFailureCellDetectMode)
        }
        return null
    }

    /**
     * Returns the response for source 1, or for source 2 in mode 2. For source 2 in mode 1 it
     * releases the response and returns null, so intercept rethrows the primary's error.
     */
    private fun filterCellResponse(config: CronetDoubleRoutesConfig,
                                   detectTask: CellNetworkDetectTask,
                                   response: Response?): Response? {
        if (response == null) {
            return null
        }
        if (detectTask.getTriggerSource() != 2) {
            return response
        }
        if (config.wifiRequestFailureCellDetectMode == 2) {
            return response
        }
        detectTask.releaseBackupResponse()
        return null
    }

    /**
     * Turns dual link on and notifies observers with true on every call, even when already active.
     * It also resets the switch time, clears the cooldown and marks the tracker of the cell
     * request built in intercept.
     */
    private fun useCellResponse(request: Request, response: Response): Response {
        XHSLog.z("CellNetworkDetectTask", "cell network success, use cell network response")
        dualLinkActive.compareAndSet(false, true)
        statusObservers.forEach { it.onStatusChanged(true) }
        dualLinkSwitchTimeMs = System.currentTimeMillis()
        clearCooldown()
        val tracker = request.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
        if (tracker != null) {
            tracker.byCellNetworkRoute = true
            tracker.requestStrategy = 2
        }
        return response
    }

    private fun getXyOkHttpClient(): XYOkHttpClient {
        return xyOkHttpClientLazy.value
    }
}

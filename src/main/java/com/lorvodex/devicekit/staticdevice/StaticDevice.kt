/*
 * StaticDevice rates the device hardware as a score and a level from 1 to 8, and keeps both per
 * classification version in SPManager, with levels also held in volatile fields. initialize stores
 * the dependencies and wipes storage when the local/network mode changes. It then either replays
 * the stored level to the callback at once, or collects CPU, device, memory and storage info on a
 * background task and calls fetchDeviceScore. fetchDeviceScore computes the score locally or asks
 * the server, and falls back to local computation when the server fails or returns no positive
 * level. The getters answer from cache or storage and may start a refresh, except the experiment's
 * V2 level, which never touches the network.
 */
package com.lorvodex.devicekit.staticdevice

import android.annotation.SuppressLint
import android.content.Context
import com.lorvodex.devicekit.local.LocalDeviceScore
import com.lorvodex.devicekit.model.CpuInfoModel
import com.lorvodex.devicekit.model.DeviceScoreParamModel
import com.lorvodex.devicekit.model.DeviceScoreResult
import com.lorvodex.devicekit.model.GeneralDeviceModel
import com.lorvodex.devicekit.model.MemoryInfoModel
import com.lorvodex.devicekit.model.StorageInfoModel
import com.lorvodex.devicekit.net.ApiManager
import com.lorvodex.devicekit.net.IApiManager
import com.lorvodex.devicekit.util.ApmUtil
import com.lorvodex.devicekit.util.ConfigCenter
import com.lorvodex.devicekit.util.SPManager
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean

object StaticDevice {

    /**
     * Set by initialize and readable from outside; the request in fetchScoreFromNet obtains its
     * service from ApiManager.getDeviceScoreService() rather than from this field.
     */
    var apiManager: IApiManager? = null
        private set
    /**
     * Used only inside the background tasks that initialize submits, to fill the four hardware
     * snapshots below.
     */
    private val hardwareInfoProvider = HardwareInfoProviderImpl()

    /**
     * The four snapshots are collected together and re-collected only if any one is null. Every
     * scoring path needs all four, either checking them or asserting them with !!.
     */
    private var cpuInfo: CpuInfo? = null
    private var deviceInfo: DeviceInfo? = null
    private var memoryInfo: MemoryInfo? = null
    private var storageInfo: StorageInfo? = null

    /**
     * Becomes true only after all four snapshots exist; until then fetchDeviceScore returns at
     * once, so refreshes started by the getters before that point do nothing.
     */
    private var initialized = false
    /**
     * Copied from initialize and never reset, so once true every fetchDeviceScore recomputes even
     * when a fresh non-zero score is stored.
     */
    private var forceUpdateLevel = false
    /**
     * True when ConfigCenter reports the net service disabled; persisted as "use_local" so a
     * change of mode between runs can be detected.
     */
    private var useLocal = false
    /**
     * Receives (level, fetched): false when initialize replays a stored level, true after a new
     * local or server result that is not a silent renewal.
     */
    private var updateCallback: ((Int, Boolean) -> Unit)? = null

    /**
     * CAS guard that allows one server request at a time; it is cleared in onScoreFetched and
     * onScoreError.
     */
    private val fetchInProgress = AtomicBoolean(false)
    /**
     * Set once the server returns a positive level, after which fetchScoreFromNet refuses further
     * requests for the rest of the process.
     */
    private val fetchCompleted = AtomicBoolean(false)

    /**
     * Per-thread flag set around the getter bodies; if code reached from a getter calls a getter
     * again on the same thread, the nested call answers from cache or storage only and cannot
     * start another fetch.
     */
    private val reentrancyGuard = object : ThreadLocal<Boolean>() {
        override fun initialValue() = false
    }

    // 内存缓存，避免重复解析 SP
    @Volatile
    private var cachedLevel: Int = -1

    // V2 分级结果内存缓存
    @Volatile
    private var cachedLevelV2: Int = -1

    /**
     * Returns the stored score for the version, treating 0f as absent. The value is read before
     * any refresh, so the result is the previous stored score: with nothing stored the first call
     * returns null even if the local computation it starts writes a score.
     */
    fun getDeviceScore(version: Int = defaultVersion()): Float? {
        if (reentrancyGuard.get() == true) {
            XHSLog.debugAppLog("StaticDevice", "getDeviceScore: reentrant call detected, return SP value only")
            // Reentrant call: no freshness check and no fetch, only the stored value.
            val cachedScore = SPManager.getFloat(getScoreKey(version), 0f)
            return if (cachedScore != 0f) cachedScore else null
        }
        reentrancyGuard.set(true)
        try {
            val isValidate = isScoreFresh(version)
            val scoreKey = getScoreKey(version)
            val deciveScore = SPManager.getFloat(scoreKey, 0f)
            if (!isValidate || deciveScore == 0f) {
                XHSLog.errorAppLog("StaticDevice", "getDeviceScore isValidate : " + isValidate)
                // Local computation runs on this thread; a network request completes later on an
                // IO scheduler. retryCount 1 lets a failed request be resubscribed once.
                fetchDeviceScore(version = version, retryCount = 1)
            }
            if (deciveScore != 0f) {
                XHSLog.errorAppLog("StaticDevice", "score : " + deciveScore)
                return deciveScore
            }
        } finally {
            reentrancyGuard.set(false)
        }
        return null
    }

    @TryCatchReviewed
    fun getDeviceLevel(version: Int = defaultVersion()): Int? {
        return try {
            // Nested call on the same thread: the experiment group answers -1 when V2 is missing,
            // the old group answers null.
            if (reentrancyGuard.get() == true) {
                XHSLog.debugAppLog("StaticDevice", "getDeviceLevel: reentrant call detected, return SP/cache only")
                if (ConfigCenter.isNewDeviceLevelEnabled()) {
                    if (cachedLevelV2 > 0) return cachedLevelV2
                    val level = SPManager.getInt(getLevelKeyV2(version), -1)
                    return if (level > 0) level else -1
                } else {
                    if (cachedLevel > 0) return cachedLevel
                    val level = SPManager.getInt(getLevelKey(version), -1)
                    return if (level > 0) level else null
                }
            }
            reentrancyGuard.set(true)
            try {
                // ---- 新实验组：SP/cache only，永不触发网络，立即返回 V2 ----
                if (ConfigCenter.isNewDeviceLevelEnabled()) {
                    // Returns -1 rather than null when no V2 level exists yet; getDeviceLevelV2 is
                    // the variant that maps that to null.
                    return getDeviceLevelByNewScheme(version)
                }

                // ---- 老组：读取缓存 / SP，必要时触发拉取 ----
                if (cachedLevel > 0) {
                    XHSLog.debugAppLog("StaticDevice", "getDeviceLevel return cached level: $cachedLevel")
                    return cachedLevel
                }
                val isValidate = isScoreFresh(version)
                val levelKey = getLevelKey(version)
                val deviceLevel = SPManager.getInt(levelKey, -1)
                // A stale but positive stored level is still returned and cached below while the
                // refresh runs.
                if (!isValidate || deviceLevel <= 0) {
                    XHSLog.errorAppLog("StaticDevice", "getDeviceLevel isValidate failed, fetchDeviceScore")
                    fetchDeviceScore(version = version, retryCount = 1)
                }
                if (deviceLevel > 0) {
                    cachedLevel = deviceLevel
                    XHSLog.errorAppLog("StaticDevice", "getDeviceLevel from SP and cached, level: $deviceLevel")
                    deviceLevel
                } else {
                    null
                }
            } finally {
                reentrancyGuard.set(false)
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("StaticDevice", "Failed to get device level", e)
            version
        }
    }

    // 新实验组的 V2 分级，未就绪时为 null
    fun getDeviceLevelV2(version: Int = defaultVersion()): Int? {
        // Turns the -1 "not ready" marker into null.
        val level = getDeviceLevelByNewScheme(version)
        return if (level > 0) level else null
    }

    /**
     * 新实验组主路径：只读内存缓存与 SP，不触发网络。
     */
    private fun getDeviceLevelByNewScheme(version: Int): Int {
        // Reads the cache, then storage; a positive stored value is promoted into cachedLevelV2 so
        // later calls skip storage.
        if (cachedLevelV2 > 0) {
            XHSLog.debugAppLog("StaticDevice", "getDeviceLevelByNewScheme return cached V2 level: $cachedLevelV2")
            return cachedLevelV2
        }
        val levelKeyV2 = getLevelKeyV2(version)
        val existing = SPManager.getInt(levelKeyV2, -1)
        return if (existing > 0) {
            cachedLevelV2 = existing
            XHSLog.debugAppLog("StaticDevice", "getDeviceLevelByNewScheme from SP, V2 level: $existing")
            existing
        } else {
            XHSLog.debugAppLog("StaticDevice", "getDeviceLevelByNewScheme: V2 not ready, return -1")
            -1
        }
    }

    /**
     * Must run before any fetch can happen, because only its background task sets initialized.
     */
    fun initialize(
        context: Context,
        needForceUpdateLevel: Boolean,
        iApiManager: IApiManager,
        updateCallback: (Int, Boolean) -> Unit
    ) {
        this.apiManager = iApiManager
        this.updateCallback = updateCallback
        this.forceUpdateLevel = needForceUpdateLevel
        this.useLocal = !ConfigCenter.isNetServiceEnabled()

        // 模式切换检测：切换后清空 SP
        val wasUseLocal = SPManager.getBoolean("use_local", false)
        if (wasUseLocal != useLocal) {
            SPManager.clear()
            SPManager.putBoolean("use_local", useLocal)
        }

        // initialize always works with version 1, whatever version the getters are later called
        // with.
        val isValidate = isScoreFresh(1)
        val scoreKey = getScoreKey(1)
        val levelKey = getLevelKey(1)
        val deiviceScore = SPManager.getFloat(scoreKey, 0f)
        val deviceLevel = SPManager.getInt(levelKey, -1)

        // 快速路径：SP 已就绪 + 分级未过期 + 无需强制更新 → 复用缓存立即回调
        if (deiviceScore != 0f && deviceLevel > 0 && isValidate && !forceUpdateLevel) {
            XHSLog.errorAppLog("StaticDevice", "initialize  user catch  , score : $deiviceScore, level : $deviceLevel")

            // 同步 V2 兜底：实验组且 SP 中尚无 V2 时，在回调之前写入
            val levelKeyV2 = getLevelKeyV2(1)
            // V2 counts as missing when the stored value is below zero, the default being -1.
            val needSyncV2 = ConfigCenter.isNewDeviceLevelEnabled() &&
                SPManager.getInt(levelKeyV2, -1) < 0
            if (needSyncV2) {
                // The snapshots are filled only by an earlier background task, so this synchronous
                // backfill succeeds only if hardware info was already collected in this process.
                if (cpuInfo != null && deviceInfo != null && memoryInfo != null && storageInfo != null) {
                    val basicScoreV2 = LocalDeviceScore.computeBasicScore(
                        cpuInfo!!, deviceInfo!!, memoryInfo!!, storageInfo!!
                    )
                    val deviceLevelV2 = mapScoreToLevel(basicScoreV2.toFloat())
                    SPManager.putInt(levelKeyV2, deviceLevelV2)
                    cachedLevelV2 = deviceLevelV2
                    XHSLog.errorAppLog("StaticDevice", "initialize: V2 sync backfill level=$deviceLevelV2")
                }
            }

            // 触发回调
            updateCallback?.invoke(deviceLevel, false)

            // Example: 30-day validity and 27 days elapsed leaves 3 days, so a silent renewal is
            // scheduled.
            val expiringSoon = isExpiringSoon(1)
            // V2 仍未就绪（硬件信息未加载）→ 需要在后台计算
            val needAsyncV2 = needSyncV2 && cachedLevelV2 <= 0
            if (needAsyncV2 || expiringSoon) {
                XHSLog.debugAppLog("StaticDevice", "initialize: schedule background IO — needAsyncV2=$needAsyncV2 expiringSoon=$expiringSoon")
                LightExecutor.submitNamedFunctionShortIo("deviceInfo") {
                    // 补齐静态硬件信息
                    if (cpuInfo == null || deviceInfo == null || memoryInfo == null || storageInfo == null) {
                        cpuInfo = hardwareInfoProvider.collectCpuInfo()
                        deviceInfo = hardwareInfoProvider.collectDeviceInfo(context)
                        memoryInfo = hardwareInfoProvider.collectMemoryInfo(context)
                        storageInfo = hardwareInfoProvider.collectStorageInfo(context)
                    }
                    // hasAllStaticInfo also reports which snapshots exist; if any is missing,
                    // initialized stays false and no fetch runs.
                    if (!hasAllStaticInfo()) {
                        return@submitNamedFunctionShortIo
                    }
                    // Must be set before the renewal below, or fetchDeviceScore would return
                    // without doing anything.
                    this@StaticDevice.initialized = true

                    // 异步 V2 兜底：仅当 SP 中无 V2 且同步路径未能写入时计算
                    if (needAsyncV2 && ConfigCenter.isNewDeviceLevelEnabled()) {
                        val basicScoreV2 = LocalDeviceScore.computeBasicScore(
                            cpuInfo!!, deviceInfo!!, memoryInfo!!, storageInfo!!
                        )
                        val deviceLevelV2 = mapScoreToLevel(basicScoreV2.toFloat())
                        SPManager.putInt(levelKeyV2, deviceLevelV2)
                        cachedLevelV2 = deviceLevelV2
                        XHSLog.errorAppLog("StaticDevice", "initialize: V2 async backfill level=$deviceLevelV2")
                    }

                    // V1 静默续期：缓存即将到期时在后台重新获取
                    if (expiringSoon) {
                        XHSLog.debugAppLog("StaticDevice", "initialize: cache expiring soon, trigger background renewal")
                        // forceUpdate true marks a silent renewal: score, level and stamp are
                        // rewritten, but cachedLevel and the callback are left unchanged.
                        fetchDeviceScore(version = 1, retryCount = 1, forceUpdate = true)
                    }
                }
            }
            return
        }

        XHSLog.debugAppLog("StaticDevice", "initialize , fetchDeviceScore, needForceUpdateLevel : $needForceUpdateLevel")
        // Slow path: the callback fires later with true from loadScoreFromLocal or onScoreFetched,
        // but only after a non-silent result with a positive level.
        LightExecutor.submitNamedFunctionShortIo("deviceInfo") {
            if (cpuInfo == null || deviceInfo == null || memoryInfo == null || storageInfo == null) {
                cpuInfo = hardwareInfoProvider.collectCpuInfo()
                deviceInfo = hardwareInfoProvider.collectDeviceInfo(context)
                memoryInfo = hardwareInfoProvider.collectMemoryInfo(context)
                storageInfo = hardwareInfoProvider.collectStorageInfo(context)
            }
            if (!hasAllStaticInfo()) {
                return@submitNamedFunctionShortIo
            }
            this@StaticDevice.initialized = true
            XHSLog.errorAppLog("StaticDevice", "initialize, fetchDeviceScore")
            fetchDeviceScore(version = 1, retryCount = 1)
        }
    }

    /**
     * A validity of -1 means never stale. Elapsed time is cut to whole days, so with 30 days, 30
     * days 23 hours is still fresh and 31 days is stale. A missing stamp reads as 0, so the
     * elapsed time is huge and the score is stale.
     */
    private fun isScoreFresh(version: Int): Boolean {
        val day = ConfigCenter.getValidityDuration(version)
        if (day == -1) {
            return true
        }
        val stampKey = version.toString() + "_last_fetch_stamp"
        val lastFetchStamp = SPManager.getLong(stampKey, 0L)
        val intervalTime = System.currentTimeMillis() - lastFetchStamp
        XHSLog.errorAppLog("StaticDevice", "距离上一次获取已经过了： ${intervalTime}ms")
        val intervalDays = intervalTime / (1000L * 60 * 60 * 24)
        return intervalDays <= day
    }

    /**
     * V1 续期窗口：剩余有效天数在 [0, 6) 内时判定为即将到期。
     * @param version 分级版本
     * @return true 表示需要后台续期
     */
    private fun isExpiringSoon(version: Int): Boolean {
        // Shares the stamp key and day arithmetic of isScoreFresh. A missing stamp or an unlimited
        // validity never counts as expiring. Example: 30 days with 31 elapsed gives -1, false,
        // because that case is already stale. With 30 elapsed it gives 0, true, while isScoreFresh
        // still says fresh.
        val day = ConfigCenter.getValidityDuration(version)
        if (day == -1) return false
        val stampKey = version.toString() + "_last_fetch_stamp"
        val last = SPManager.getLong(stampKey, 0L)
        if (last == 0L) return false
        val intervalDays = (System.currentTimeMillis() - last) / (1000L * 60 * 60 * 24)
        val between = day - intervalDays
        XHSLog.debugAppLog("StaticDevice", "isExpiringSoon: elapsed=${intervalDays}d duration=${day}d remaining=${between}d")
        // between ∈ [0, 5]（未过期且剩余不足 6 天）时触发续期
        return between in 0..5
    }

    /**
     * Returns silently before initialization or when a snapshot is missing; otherwise it refreshes
     * only if needed or forced.
     */
    @SuppressLint("CheckResult")
    private fun fetchDeviceScore(version: Int, retryCount: Int, forceUpdate: Boolean = false) {
        XHSLog.errorAppLog("StaticDevice", "fetchDeviceScore forceUpdate=$forceUpdate")
        if (!initialized) {
            XHSLog.errorAppLog("StaticDevice", "未初始化")
            return
        }

        if (cpuInfo != null && deviceInfo != null && memoryInfo != null && storageInfo != null) {
            XHSLog.debugAppLog("StaticDevice", "fetchDeviceScor cpuInfo : $cpuInfo")

            val isValidate = isScoreFresh(version)
            val scoreKey = getScoreKey(version)
            val deciveScore = SPManager.getFloat(scoreKey, 0f)

            // Refresh triggers: no stored score, a stale stamp, the process-wide force flag, or a
            // silent renewal.
            if (deciveScore == 0.0f || !isValidate || forceUpdateLevel || forceUpdate) {
                // The local path serves local mode and the experiment group; only local mode may
                // go on to the network when the local score is 0f.
                if (useLocal || ConfigCenter.isNewDeviceLevelEnabled()) {
                    val loadScoreFromLocalStartTs = System.currentTimeMillis()
                    val localScore = loadScoreFromLocal(scoreKey, version, loadScoreFromLocalStartTs, forceUpdate)
                    // 0f from loadScoreFromLocal means nothing was stored; success has already
                    // been reported inside it.
                    if (localScore != 0f) {
                        XHSLog.errorAppLog("StaticDevice", "score : $localScore")
                        return
                    }

                    // 本地计算失败（localScore == 0f），上报失败状态
                    ApmUtil.reportDeviceScoreFetch(
                        isSucceed = false,
                        isNet = false,
                        duration = System.currentTimeMillis() - loadScoreFromLocalStartTs
                    )
                    XHSLog.errorAppLog("StaticDevice", "loadScoreFromLocal failed : $localScore")

                    // 实验组不回退到网络请求
                    if (ConfigCenter.isNewDeviceLevelEnabled()) {
                        return
                    }
                }
                // 网络策略（本地计算失败或useLocal=false时）
                fetchScoreFromNet(scoreKey, version, retryCount, forceUpdate)
            }
        } else {
            XHSLog.errorAppLog("StaticDevice", "数据为空")
        }
    }

    /**
     * Runs on the caller's thread and asserts all four snapshots. On a non-zero score it writes
     * score, level and stamp, then returns the score; 0f leaves storage untouched.
     */
    private fun loadScoreFromLocal(scoreKey: String, version: Int, loadScoreFromLocalStartTs: Long, isSilentRenewal: Boolean): Float {
        XHSLog.debugAppLog("StaticDevice", "loadScoreFromLocal isSilentRenewal=$isSilentRenewal")
        val score = LocalDeviceScore.computeDeviceScore(
            cpuInfo!!,
            deviceInfo!!,
            memoryInfo!!,
            storageInfo!!
        ).toFloat()

        if (score != 0f) {
            // 本地计算成功，上报一次
            ApmUtil.reportDeviceScoreFetch(
                isSucceed = true,
                isNet = false,
                duration = System.currentTimeMillis() - loadScoreFromLocalStartTs
            )
            // 更新存储
            SPManager.putFloat(scoreKey, score)
            // Example: a score of 100000 falls in [95000, 110000) and gives level 4.
            val deviceLevel = mapScoreToLevel(score)  // 映射分数->分级
            val levelKey = getLevelKey(version)
            SPManager.putInt(levelKey, deviceLevel)
            // 刷新续期时间戳
            SPManager.putLong(version.toString() + "_last_fetch_stamp", System.currentTimeMillis())

            // 新实验组：用基础分重算 V2 分级
            if (ConfigCenter.isNewDeviceLevelEnabled()) {
                val basicScoreV2 = LocalDeviceScore.computeBasicScore(cpuInfo!!, deviceInfo!!, memoryInfo!!, storageInfo!!)
                val deviceLevelV2 = mapScoreToLevel(basicScoreV2.toFloat())
                SPManager.putInt(getLevelKeyV2(version), deviceLevelV2)
                cachedLevelV2 = deviceLevelV2
                XHSLog.errorAppLog("StaticDevice", "loadScoreFromLocal new scheme level: $deviceLevelV2")
            }
            // A silent renewal leaves cachedLevel at the old value, so getDeviceLevel keeps
            // returning it until the process restarts.
            if (isSilentRenewal) {
                // 静默续期只刷新存储与时间戳，不触发回调
                XHSLog.debugAppLog("StaticDevice", "loadScoreFromLocal silent renewal done, level=$deviceLevel stamp refreshed")
            } else {
                // 更新内存缓存并通知
                if (deviceLevel > 0) {
                    cachedLevel = deviceLevel
                    XHSLog.errorAppLog("StaticDevice", "loadScoreFromLocal cached device level: $deviceLevel")
                }
                // DeviceLevelUtils is updated before the callback runs, so callback code sees the
                // new level there.
                DeviceLevelUtils.updateDeviceLevelV2(deviceLevel)
                updateCallback?.invoke(deviceLevel, true)
                XHSLog.errorAppLog("StaticDevice", "fetchDeviceScore useLocal device level: $deviceLevel")
            }
        }
        return score
    }

    @SuppressLint("CheckResult")
    private fun fetchScoreFromNet(scoreKey: String, version: Int, retryCount: Int, isSilentRenewal: Boolean) {
        // 防止多个fetchDeviceScore触发重复调用接口
        if (!fetchInProgress.compareAndSet(false, true)) {
            XHSLog.errorAppLog("StaticDevice", "已有网络请求正在进行")
            return
        }
        // Checked only after claiming the guard, so the guard must be released before returning;
        // otherwise no later request could ever start.
        if (fetchCompleted.get()) {
            fetchInProgress.set(false)
            XHSLog.errorAppLog("StaticDevice", "本次启动设备分级分数获取成功，不再重复请求")
            return
        }

        XHSLog.errorAppLog("StaticDevice", "fetchDeviceScore  useNet 发起网络请求 isSilentRenewal=$isSilentRenewal")

        val fetchScoreStartTs = System.currentTimeMillis()
        // Safe to assert here only because fetchDeviceScore checked all four snapshots before
        // reaching this path.
        val paramModel = buildScoreParamModel(cpuInfo!!, deviceInfo!!, memoryInfo!!, storageInfo!!)
        paramModel.classificationVersion = version
        XHSLog.errorAppLog("StaticDevice", "get device score from server paramModel : $paramModel")

        val deviceScoreService = ApiManager.getDeviceScoreService()
        fetchInProgress.set(true)
        // Both subscription and observation use a short-IO scheduler, so onScoreFetched and
        // onScoreError never run on the caller's thread. retry resubscribes retryCount times
        // before the error reaches onScoreError.
        deviceScoreService.calculateDeviceScore(paramModel)
            .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            .observeOn(LightExecutor.createShortIoSchedulerLegacy())
            .retry(retryCount.toLong())
            .subscribe(
                { result: DeviceScoreResult -> onScoreFetched(version, isSilentRenewal, fetchScoreStartTs, result) },
                { throwable: Throwable -> onScoreError(fetchScoreStartTs, scoreKey, version, isSilentRenewal, throwable) }
            )
    }

    /**
     * Runs on the IO scheduler. It reads the keys again from the version instead of taking the
     * caller's scoreKey, which gives the same string.
     */
    private fun onScoreFetched(version: Int, isSilentRenewal: Boolean, fetchScoreStartTs: Long, result: DeviceScoreResult) {
        XHSLog.errorAppLog("StaticDevice", "fetchDeviceScore get form Service device score info : $result")
        val scoreKey = getScoreKey(version)
        val levelKey = getLevelKey(version)
        // The score and stamp are stored for any non-negative score, but the level only when it is
        // positive. Without a positive level the local score is used and fetchCompleted stays unset.
        if (result.deviceScore >= 0) {
            // 更新存储
            SPManager.putFloat(scoreKey, result.deviceScore.toFloat())
            SPManager.putLong(version.toString() + "_last_fetch_stamp", System.currentTimeMillis())
        }
        if (result.deviceLevel > 0) {
            SPManager.putInt(levelKey, result.deviceLevel)
            // 新实验组：用本地基础分回填 V2
            if (ConfigCenter.isNewDeviceLevelEnabled()) {
                // V2 is backfilled from the local basic score even though the V1 level came from
                // the server.
                if (cpuInfo != null && deviceInfo != null && memoryInfo != null && storageInfo != null) {
                    val basicScoreV2 = LocalDeviceScore.computeBasicScore(
                        cpuInfo!!, deviceInfo!!, memoryInfo!!, storageInfo!!
                    )
                    val deviceLevelV2 = mapScoreToLevel(basicScoreV2.toFloat())
                    SPManager.putInt(getLevelKeyV2(version), deviceLevelV2)
                    cachedLevelV2 = deviceLevelV2
                    XHSLog.errorAppLog("StaticDevice", "loadScoreFromService: experiment group V2 backfill level=$deviceLevelV2")
                }
            }
            if (isSilentRenewal) {
                // 静默续期只刷新存储与时间戳，不触发回调
                XHSLog.debugAppLog("StaticDevice", "loadScoreFromService silent renewal done, level=${result.deviceLevel} stamp refreshed")
            } else {
                cachedLevel = result.deviceLevel
                XHSLog.errorAppLog("StaticDevice", "loadScoreFromService cached device level: ${result.deviceLevel}")
                // 同步更新 DeviceLevelUtils
                DeviceLevelUtils.updateDeviceLevelV2(result.deviceLevel)
                updateCallback?.invoke(result.deviceLevel, true)
            }
        } else {
            // The server answered without a positive level, so the local score and level replace
            // what was stored, provided the local score is non-zero.
            loadScoreFromLocal(scoreKey, version, fetchScoreStartTs, isSilentRenewal)
        }
        // Counted as a network success whenever a result arrives, even if the level was not
        // positive.
        ApmUtil.reportDeviceScoreFetch(
            isSucceed = true,
            isNet = true,
            duration = System.currentTimeMillis() - fetchScoreStartTs
        )
        // Only a positive server level ends network requests for this process; otherwise a later
        // fetch may ask again.
        if (result.deviceLevel > 0) {
            this.fetchCompleted.set(true)
        }
        // Released last, after storage writes and the callback, so no second request can start
        // while the result is still being applied.
        this.fetchInProgress.set(false)
    }

    private fun onScoreError(fetchScoreStartTs: Long, scoreKey: String, version: Int, isSilentRenewal: Boolean, throwable: Throwable) {
        XHSLog.errorAppLog("StaticDevice", "post error $throwable")

        ApmUtil.reportDeviceScoreFetch(
            isSucceed = false,
            isNet = true,
            duration = System.currentTimeMillis() - fetchScoreStartTs
        )
        // Released before the local fallback so a later fetch can try the network again;
        // fetchCompleted stays unset.
        this.fetchInProgress.set(false)

        // 网络失败时强制降级为本地（即使 useLocal=false，也要保底返回分级）
        loadScoreFromLocal(scoreKey, version, fetchScoreStartTs, isSilentRenewal)
    }

    // ==================== 工具方法 ====================

    private fun defaultVersion(): Int {
        // Every public getter defaults to version 1, the same version initialize uses.
        return 1
    }

    /**
     * Lower bounds are inclusive: 59999.9 gives level 1, 60000 gives level 2, 160000 and above
     * gives level 8. Negative scores give -1, and so does NaN, since every comparison on it is
     * false and only the else branch matches.
     */
    private fun mapScoreToLevel(score: Float): Int {
        return when {
            score < 0 -> -1
            score >= 0 && score < 60000 -> 1
            score >= 60000 && score < 81000 -> 2
            score >= 81000 && score < 95000 -> 3
            score >= 95000 && score < 110000 -> 4
            score >= 110000 && score < 130000 -> 5
            score >= 130000 && score < 145000 -> 6
            score >= 145000 && score < 160000 -> 7
            score >= 160000 -> 8
            else -> -1
        }
    }

    /**
     * Copies the snapshots field by field into the request model; the caller sets
     * classificationVersion afterwards.
     */
    fun buildScoreParamModel(
        cpuInfo: CpuInfo,
        deviceInfo: DeviceInfo,
        memoryInfo: MemoryInfo,
        storageInfo: StorageInfo
    ): DeviceScoreParamModel {
        val model = DeviceScoreParamModel()

        val cpuInfoModel = CpuInfoModel()
        cpuInfoModel.cpuName = cpuInfo.cpuName
        cpuInfoModel.cpuCoreCount = cpuInfo.coreCount
        cpuInfoModel.support64 = cpuInfo.is64Bit
        cpuInfoModel.minFreq = cpuInfo.getMinFreq()
        cpuInfoModel.maxFreq = cpuInfo.getMaxFreq()
        cpuInfoModel.cpuCores = cpuInfo.toCpuCoreInfoList()
        model.cpuInfoModel = cpuInfoModel

        val generalModel = GeneralDeviceModel()
        generalModel.deviceManufacturer = deviceInfo.manufacturer
        generalModel.deviceModel = deviceInfo.deviceModel
        generalModel.deviceOs = deviceInfo.os
        generalModel.kernelVersion = deviceInfo.kernelVersion
        generalModel.batteryTotal = deviceInfo.batteryTotal
        model.generalDeviceModel = generalModel

        val memoryModel = MemoryInfoModel()
        memoryModel.ramSize = memoryInfo.ramSize
        memoryModel.javaHeapSize = memoryInfo.javaHeapMax
        model.memoryInfoModel = memoryModel

        val storageModel = StorageInfoModel()
        storageModel.storageSize = storageInfo.totalSize
        model.storageInfoModel = storageModel

        return model
    }

    private fun getLevelKey(classification: Int): String {
        // Builds keys of the form "StaticDevice_LEVEL_1"; the stamp key uses a different pattern,
        // "1_last_fetch_stamp".
        return StaticDevice::class.java.simpleName + "_LEVEL" + "_" + classification
    }

    private fun getLevelKeyV2(classification: Int): String {
        return StaticDevice::class.java.simpleName + "_LEVEL_V2" + "_" + classification
    }

    private fun getScoreKey(classification: Int): String {
        return StaticDevice::class.java.simpleName + "_SCORE" + "_" + classification
    }

    private fun hasAllStaticInfo(): Boolean {
        // Reports which of the four snapshots exist each time it is called, including when all are
        // present.
        val result = (cpuInfo != null) && (deviceInfo != null) && (memoryInfo != null) && (storageInfo != null)
        ApmUtil.reportDeviceStaticInfo(cpuInfo != null, deviceInfo != null, memoryInfo != null, storageInfo != null)
        return result
    }
}

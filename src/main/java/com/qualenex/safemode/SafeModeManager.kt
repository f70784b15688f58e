/*
 * Runs crash-loop protection as a process-wide singleton. init checks the settings flag, privacy
 * consent and cached switches, then builds a SafeModeR or SafeModeQ over a StrategyWrapper and
 * reports the cold start to it. After that, the lifecycle observer, markAppCrashed and the delayed
 * onStartupReady feed background, crash and healthy-run events into that same object.
 * onStartupReady then hands the stored count to the report callback on a worker thread. All
 * settings come from one lazily created SafeModeSp, and the crash, scheduling, consent-setting,
 * file-cleanup and switch-saving entry points do nothing until init has set enabled.
 */
package com.qualenex.safemode

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.qualenex.safemode.counter.APMEnterCounter
import com.qualenex.safemode.counter.ICounter
import com.qualenex.safemode.log.SafeLog
import com.qualenex.safemode.strategy.ISafeModeStrategy
import com.qualenex.safemode.strategy.StrategyWrapper
import com.qualenex.safemode.util.FileUtil

import io.sentry.android.core.SentryLogcatAdapter

import kotlin.concurrent.thread

/**
 * 保活策略
 */
object SafeModeManager {

    private const val TAG = "SafeModeManager"

    // 是否触发崩
    private var appCrashed = false

    // 是否生效
    private var enabled = false

    // 实际降级
    private var safeMode: ISafeMode? = null

    // 轻存储
    private var sp: SafeModeSp? = null

    // 计数器
    private var counter: ICounter? = null

    // 初始化
    private var inited = false

    /**
     * Becomes true only after the consent, delay and switch checks pass; it decides where init's
     * own errors are logged and gates scheduleStartupReady.
     */
    private var initAttempted = false

    /**
     * Monotonic time taken on the first init call that passes the settings check; onAppCrashed
     * measures run time from it.
     */
    private var startElapsed = 0L

    private var startTimeMillis = 0L

    private var appContext: Context? = null

    /**
     * Receives the stored count and a type code; returning true lets reportCounts delete the
     * count.
     */
    private var reporter: ((Int, Int) -> Boolean)? = null

    private var startupScheduled = false

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Overwritten in init from the stored threshold millis; it is both the delay before
     * onStartupReady and the run-time threshold given to the safe-mode object.
     */
    private var startupDelay = 6_000L

    /**
     * 保活逻辑初始化
     */
    @MainThread
    fun init(
        context: Context,
        workOnMainProcess: Boolean, // 是否在主进程
        settings: Boolean, // 配置设置
        forceDebug: Boolean, // 是否强制 debug
        safeModeStrategy: ISafeModeStrategy, // 降级策略
        @WorkerThread report: (Int, Int) -> Boolean, // 上报逻辑
        @MainThread doLast: () -> Unit
    ) {
        if (!settings) return

        try {
            // enabled is set before the consent and switch checks, so the guarded helpers work
            // even when init returns early; calls through safeMode then find it null and do
            // nothing.
            enabled = true

            if (startElapsed == 0L) {
                startElapsed = SystemClock.elapsedRealtime()
            }

            // 合规
            if (!isPrivacyPolicyGranted(context)) {
                Log.i("SafeModeManager", "safe_mode_log not granted return")
                return
            }

            // 延迟修改拦截
            if (getSafeModeSp(context).isDelayModifyExpConfig() && !forceDebug) {
                Log.i("SafeModeManager", "safe_mode_log delay return")
                return
            }

            // 命中实验
            if (!isEnabled(context)) {
                Log.i("SafeModeManager", "safe_mode_log  disable")
                return
            }

            initAttempted = true
            // A repeat call stops here, after initAttempted is set again, so the setup below runs
            // once per process.
            if (inited) {
                Log.i("SafeModeManager", "safe_mode_log isInited return")
                return
            }

            inited = true

            // 文件轻存储初始化
            if (workOnMainProcess) {
                // The main process passes true for both flags; other processes pass the stored
                // cache and debug config values in those positions.
                SafeLog.init(context, true, true)
            } else {
                SafeLog.init(
                    context,
                    getSafeModeSp(context).isCacheConfigEnabled(),
                    getSafeModeSp(context).isDebugConfigEnabled()
                )
            }

            // 降级策略
            startTimeMillis = System.currentTimeMillis()
            SafeLog.logInit(TAG, startTimeMillis)
            val crashThreshold = getSafeModeSp(context).getThreshold()
            // Keeps the cold-start threshold above the crash threshold: with crash threshold 3, a
            // stored 2 or 3 becomes 4, while a stored 5 stays 5. Only SafeModeQ receives it.
            val coldStartThreshold = getSafeModeSp(context).getThresholdColdStart().let {
                if (it <= crashThreshold) {
                    crashThreshold + 1
                } else {
                    it
                }
            }
            startupDelay = getSafeModeSp(context).getThresholdMillis()
            appContext = context.applicationContext ?: context
            reporter = report
            counter = APMEnterCounter(context)

            // counter is assigned just above, so the !! holds; reportCounts later reads and
            // deletes the same counter.
            val safeModeStrategyWrapper =
                StrategyWrapper(counter!!, safeModeStrategy)

            val safeMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android R 及以上
                val reasons = getSafeModeSp(context).readCrashReasons()
                SafeModeR(context, crashThreshold, startupDelay, reasons, safeModeStrategyWrapper)
            } else {
                // Android Q 及以下
                SafeModeQ(
                    context,
                    crashThreshold,
                    coldStartThreshold,
                    startupDelay,
                    safeModeStrategyWrapper
                )
            }

            this.safeMode = safeMode
            // Runs before the lifecycle observer is added, so the counts from earlier launches are
            // checked before any background event can reset them.
            safeMode.onAppColdStart()

            ProcessLifecycleOwner.get().lifecycle.addObserver(object :
                DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                    SafeModeManager.safeMode?.onBackground()

                    // The observer removes itself on its first stop, so only the first move to the
                    // background in this process reaches onBackground.
                    ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
                }
            })

            // 额外逻辑
            try {
                SafeLog.logWarning(TAG, "doLast")
                // Has its own try, so a failure in doLast is logged without skipping the final
                // cache store.
                doLast()
            } catch (throwable: Throwable) {
                SafeLog.logError(TAG, "doLast", throwable)
            }

            // 全部写入
            SafeLog.logWarning(TAG, "end")
            SafeLog.storeCacheAsync()
        } catch (throwable: Throwable) {
            // Errors before initAttempted is set go to Sentry's logcat adapter, because SafeLog
            // has not been initialised in this call by then.
            if (initAttempted) {
                SafeLog.logError(TAG, "init", throwable)
                SafeLog.storeCacheAsync()
            } else {
                SentryLogcatAdapter.e(TAG, "init", throwable)
            }
        }
    }

    /**
     * Sets appCrashed so that onStartupReady and reportCounts skip their work, then passes the run
     * time to the safe-mode object.
     */
    fun markAppCrashed(runTimeMillis: Long) {
        try {
            if (!enabled) return
            appCrashed = true
            safeMode?.onAppCrashed(runTimeMillis)
        } catch (throwable: Throwable) {
            SafeLog.logError(TAG, "appCrashed", throwable)
        }
    }

    fun onAppCrashed() {
        // If startElapsed was never set, the crash is reported with a run time of 0 ms.
        markAppCrashed(if (startElapsed > 0L) SystemClock.elapsedRealtime() - startElapsed else 0L)
    }

    @MainThread
    fun scheduleStartupReady() {
        // Needs a completed init and posts only once per process; the delay is startupDelay as
        // loaded in init.
        if (!enabled || !initAttempted || !inited || startupScheduled) return
        startupScheduled = true
        SafeLog.logWarning(TAG, "onStartupReady, delay=${startupDelay} ms")
        mainHandler.postDelayed({
            onStartupReady()
        }, startupDelay)
    }

    /**
     * 启动检测通过，进行上报逻辑
     */
    private fun onStartupReady() {
        // A crash before the delay ends leaves the counters as they are, so the next launch's
        // check sees them.
        if (appCrashed) {
            SafeLog.logWarning(TAG, "onStartupReady skip reset, app crashed")
            return
        }

        val context = appContext ?: return
        val reporter = reporter ?: return

        safeMode?.onRunOverThreshold(System.currentTimeMillis() - startTimeMillis)

        // Counting and reporting run on a new thread, in line with the worker-thread annotation on
        // report.
        thread(start = true) {
            reportCounts(context, reporter)
            // 再次写入
            SafeLog.flushCache()
        }
    }

    /**
     * 合规
     */
    fun isPrivacyPolicyGranted(context: Context): Boolean {
        // Any failure reading consent counts as not granted, which makes init stop early.
        return try {
            getSafeModeSp(context).isPrivacyPolicyGranted()
        } catch (e: Throwable) {
            SafeLog.logError(TAG, "isPrivacyPolicyGranted", e)
            false
        }
    }

    /**
     * 合规设置
     */
    fun setPrivacyPolicyGranted(context: Context, granted: Boolean) {
        try {
            if (!enabled) {
                return
            }
            getSafeModeSp(context).setPrivacyPolicyGranted(granted)
        } catch (e: Throwable) {
            SafeLog.logError(TAG, "setPrivacyPolicyGranted", e)
        }
    }

    /**
     * 获取设备 id
     */
    fun getDeviceId(context: Context): String {
        return try {
            // Falls back to an empty string when the store cannot be read.
            getSafeModeSp(context).getDeviceId()
        } catch (e: Throwable) {
            SafeLog.logError(TAG, "getDeviceId", e)
            ""
        }
    }

    /**
     * 获取运行时 abi
     */
    fun getRuntimeAbi(context: Context): String? {
        return try {
            getSafeModeSp(context).getAbi()
        } catch (e: Throwable) {
            SafeLog.logError(TAG, "getRuntimeAbi", e)
            null
        }
    }

    /**
     * 按白名单和黑名单清理文件
     */
    fun processFiles(context: Context, files: ArrayList<String>?) {
        // Reads both lists from the store on every call; nothing is cleared unless enabled is set.
        processFilesInternal(
            context,
            files,
            getSafeModeSp(context).readWhiteList(),
            getSafeModeSp(context).readBlackList()
        )
    }

    fun processFilesInternal(
        context: Context,
        files: ArrayList<String>?,
        whiteList: ArrayList<String>?,
        blackList: ArrayList<String>?,
    ) {
        if (!enabled) {
            return
        }
        FileUtil.clearAllWithExcluded(context, files, whiteList, blackList)
    }

    /**
     * 上报计数
     */
    private fun reportCounts(context: Context, report: (Int, Int) -> Boolean) {
        // Checks the crash flag and switches again because it runs later, off the main thread; a
        // zero count reports nothing.
        try {
            if (appCrashed) return
            if (!enabled) return
            if (isEnabled(context).not()) return

            val counter = counter ?: return

            val count = counter.readCounter()
            if (count > 0) {
                SafeLog.logWarning(TAG, "report:$count")
                val type = if (isRestartState(context)) {
                    3
                } else {
                    1
                }
                // The count is deleted only when report returns true, so a failed report leaves it
                // for a later attempt.
                if (report(count, type)) {
                    counter.delete()
                }
            }
        } catch (throwable: Throwable) {
            SafeLog.logError(TAG, "report", throwable)
        }
    }

    // 缓存配置中的开关
    private fun isEnabled(context: Context): Boolean = try {
        // Any read failure is treated as switched off.
        getSafeModeSp(context).getCachedConfigEnabled()
    } catch (t: Throwable) {
        false
    }

    fun isRestartState(context: Context): Boolean = try {
        getSafeModeSp(context).getCachedUploadLogEnabled()
    } catch (t: Throwable) {
        false
    }

    // 保存开关状态，其余配置沿用当前值
    fun saveSwitchState(context: Context, enable: Boolean) {
        try {
            if (!enabled) return
            getSafeModeSp(context).saveConfigs(
                enable,
                getSafeModeSp(context).isDebugConfigEnabled(),
                getSafeModeSp(context).isCacheConfigEnabled(),
                getSafeModeSp(context).isDelayModifyExpConfig(),
                getSafeModeSp(context).getThreshold(),
                getSafeModeSp(context).getThresholdColdStart(),
                getSafeModeSp(context).getThresholdMillis(),
                "",
                "",
                ""
            )
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "saveSwitchEnable", t)
        }
    }


    /**
     * The first context passed creates the store; contexts passed on later calls are ignored.
     */
    private fun getSafeModeSp(context: Context): SafeModeSp =
        sp ?: SafeModeSp(context).also { sp = it }

    fun logInfo(tag: String, msg: String) {
        SafeLog.logWarning(tag, msg)
    }

    fun logError(tag: String, msg: String, error: Throwable) {
        SafeLog.logError(tag, msg, error)
    }
}

/*
 * Measures the time from cold start to the first drawn frame and reports it to the APM tracker
 * once. markColdStart stores the start time, and the lifecycle callbacks record when the first
 * activity is created. reportFmpOnFirstDraw then computes the elapsed time, adds a bad-case
 * reason, reports it, runs callbacks queued through addFmpCallback and notifies
 * DeferredTaskScheduler. The fmpReported flag both blocks repeat reports and decides whether a new
 * callback runs at once or waits.
 */
package com.qualenex.diandian.report

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.config.InputTypeManager
import com.qualenex.diandian.deferred.DeferredTaskScheduler
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

/**
 * FMP 首帧上报单例，确保只上报一次。
 */
object FmpReport {

    private const val TAG = "dian-FmpReport"

    /**
     * Read from the config center on first access, with a 15000 ms default.
     */
    private val COLD_START_OVER_LIMIT_MS: Long by lazy {
        getDefaultCenter().getValueNotNull<Long>(
            "andr_dian_dian_cold_start_over_limit",
            object : TypeToken<Long>() {}.type,
            15000L
        )
    }

    var coldStartTime: Long = 0L

    private var firstActivityCreatedTime: Long = 0L

    @Volatile
    var fmpReported = false

    /**
     * Guarded by synchronizing on the list itself, and cleared once the callbacks in it have run.
     */
    val pendingCallbacks = mutableListOf<(Activity) -> Unit>()
    private var lifecycleRegistered = false

    /**
     * FMP 首帧上报完成后执行的回调（一次性）。
     * 若首帧已上报则立即执行（首帧 Activity 仍存在时）；否则加入等待队列，在 [reportFmpOnFirstDraw] 完成后依次执行。
     */
    fun addFmpCallback(callback: (Activity) -> Unit) {
        // fmpReported is read under the same lock that runPendingCallbacks uses to drain the list,
        // so a callback is either queued before the drain or handled directly afterwards. If the
        // report is done but the first activity has been collected, the callback never runs.
        synchronized(pendingCallbacks) {
            val activity = firstActivityRef?.get()
            if (fmpReported) {
                activity?.let { callback(it) }
            } else {
                pendingCallbacks.add(callback)
            }
        }
    }

    private fun runPendingCallbacks(activity: Activity) {
        val callbacks: List<(Activity) -> Unit>
        // The list is copied and cleared under the lock, then run outside it, so a callback that
        // calls addFmpCallback does not change the list being iterated. A failing callback is
        // logged and the rest still run.
        synchronized(pendingCallbacks) {
            callbacks = pendingCallbacks.toList()
            pendingCallbacks.clear()
        }
        callbacks.forEach {
            runCatching { it(activity) }.onFailure {
                XHSLog.errorAppLogWithThrowable(TAG, "postFmpCallback error", it)
            }
        }
    }

    /**
     * Returns null if either timestamp is unset. For example, a start at 1000 and a first activity
     * at 17000 give 16000 ms, which is over the 15000 default, so the result is
     * cold_start_over_limit.
     */
    fun getBadCaseReason(): String? {
        if (coldStartTime <= 0L || firstActivityCreatedTime <= 0L) return null
        val attachToFirstActivityCostMs = firstActivityCreatedTime - coldStartTime
        XHSLog.infoAppLog(
            TAG,
            "attachToFirstActivityCostMs: ${attachToFirstActivityCostMs}ms, COLD_START_OVER_LIMIT_MS: ${COLD_START_OVER_LIMIT_MS}ms"
        )
        return when {
            attachToFirstActivityCostMs > COLD_START_OVER_LIMIT_MS -> "cold_start_over_limit"
            else -> null
        }
    }

    /**
     * 注册 Activity 生命周期回调，
     * 记录第一个 Activity 的创建时间，并打印各生命周期日志。
     */
    fun installFmpLifecycleCallbacks(application: Application) {
        // Prevents a second registration, which would duplicate every lifecycle log.
        if (lifecycleRegistered) return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (firstActivityCreatedTime == 0L) {
                    firstActivityCreatedTime = SystemClock.elapsedRealtime()
                    XHSLog.infoAppLog(TAG, "first activity created, activity=${activity.javaClass.simpleName}")
                }
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivityCreated, taskId=${activity.taskId}")
            }

            override fun onActivityStarted(activity: Activity) {
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivityStarted, taskId=${activity.taskId}")
            }

            override fun onActivityResumed(activity: Activity) {
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivityResumed, taskId=${activity.taskId}")
            }

            override fun onActivityPaused(activity: Activity) {
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivityPaused, taskId=${activity.taskId}")
            }

            override fun onActivityStopped(activity: Activity) {
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivityStopped, taskId=${activity.taskId}")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivitySaveInstanceState, taskId=${activity.taskId}")
            }

            override fun onActivityDestroyed(activity: Activity) {
                XHSLog.infoAppLog(TAG, "activity=${activity.javaClass.simpleName}, lifecycle=onActivityDestroyed, taskId=${activity.taskId}")
            }
        })
        lifecycleRegistered = true
    }

    /**
     * 记录冷启动起始时间，用于计算 FMP 耗时。
     */
    fun markColdStart() {
        coldStartTime = SystemClock.elapsedRealtime()
    }

    var firstActivityRef: WeakReference<Activity>? = null

    /**
     * Only the first call reports, and later calls return at the guard. coldStartTime is used as
     * it is, so without markColdStart the elapsed time is the whole elapsedRealtime value.
     */
    fun reportFmpOnFirstDraw(
        activity: Activity,
        isNewUser: Boolean = false,
        isRedirectToLogin: Boolean = false
    ) {
        if (fmpReported) return

        // Set first so any later call, including one made from a queued callback, returns early.
        fmpReported = true
        // Kept weak so the singleton does not keep the activity alive; addFmpCallback reads it for
        // late callbacks.
        firstActivityRef = WeakReference(activity)

        val elapsedMs = SystemClock.elapsedRealtime() - coldStartTime
        val startType = if (InputTypeManager.isFromPush()) "push" else "normal"
        val badCase = getBadCaseReason()
        XHSLog.infoAppLog(TAG, "FMP first-draw: ${elapsedMs}ms, isNewUser=$isNewUser, isRedirectToLogin=$isRedirectToLogin, startType=$startType, badCase=$badCase")
        runCatching {
            APMTrackerUtils.reportFmp(
                duration = elapsedMs,
                isNewUser = isNewUser,
                isRedirectToLogin = isRedirectToLogin,
                kvCache = false,
                startType = startType,
                badCase = badCase
            )
        }.onFailure { XHSLog.errorAppLogWithThrowable(TAG, "report error", it) }
        runPendingCallbacks(activity)

        // 首帧上报后通知延迟任务调度器
        DeferredTaskScheduler.triggerFmp()
    }

    /**
     * True from markColdStart until the report is sent, and false if markColdStart never ran.
     */
    fun isFmpPending() = coldStartTime > 0L && !fmpReported
}

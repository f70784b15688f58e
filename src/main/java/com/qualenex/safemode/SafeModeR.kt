/*
 * Decides, at each cold start on Android 11 and later, whether the app has failed to launch or
 * crashed too often, and runs one of three escalating recovery strategies. Crash and cold-start
 * totals are kept in CrashCounter and ColdStartCounter. onAppColdStart reads the previous process
 * exit reason and may clear the cold-start count. It then evaluates both counts against the
 * threshold before adding the current start. onAppCrashed counts at most one crash per process.
 * onRunOverThreshold and the first onBackground reset both counters, unless this process has
 * already crashed.
 */
package com.qualenex.safemode

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.qualenex.safemode.counter.ColdStartCounter
import com.qualenex.safemode.counter.CrashCounter
import com.qualenex.safemode.log.SafeLog
import com.qualenex.safemode.strategy.ISafeModeStrategy

@RequiresApi(Build.VERSION_CODES.R)
class SafeModeR(
    private val context: Context,
    private val threshold: Int,
    private val thresholdMillis: Long,
    private val crashReasons: ArrayList<Int>,
    private val strategy: ISafeModeStrategy
) : ISafeMode {

    companion object {
        private const val TAG = "SafeModeR"
    }

    /**
     * Once true, every later callback except onAppColdStart returns early, so a crash that was
     * just counted cannot be wiped by a later reset in the same process.
     */
    private var crashed = false
    /**
     * Nothing in this class sets this back to false, so only the first background event of a
     * process resets the counters.
     */
    private var inBackground = false
    private val coldStartCounter = ColdStartCounter(context)
    private val crashCounter = CrashCounter(context)

    init {
        SafeLog.logWarning(
            TAG,
            "$threshold, $thresholdMillis, $crashReasons"
        )
    }

    override fun onRunOverThreshold(timeMillis: Long) {
        if (crashed) {
            return
        }
        SafeLog.logWarning(
            TAG,
            "runOverThreshold $timeMillis ms"
        )
        coldStartCounter.reset()
        crashCounter.reset()
    }

    override fun onAppCrashed(timeMillis: Long) {
        if (crashed) {
            return
        }
        SafeLog.logWarning(
            TAG,
            "appCrashed $timeMillis ms"
        )
        crashed = true
        crashCounter.increment()
    }

    override fun onAppColdStart() {
        SafeLog.logWarning(
            TAG,
            "appColdStart"
        )
        // A normal previous exit clears only the cold-start count; the crash count is kept.
        if (isLastExitNormal()) {
            SafeLog.logWarning(TAG, "exitNormal")
            // 说明上次是正常退出，则把之前的崩溃计数都清空
            coldStartCounter.reset()
        }
        // The check runs before the increment, so it sees only earlier starts. With threshold 3,
        // the fourth start without a reset sees a cold-start count of 3 and triggers the low
        // strategy.
        checkSafeMode()
        // 反正都是冷启动，无论如何都要+1
        coldStartCounter.increment()
    }

    override fun onBackground() {
        if (crashed) {
            return
        }
        if (inBackground) {
            return
        }
        inBackground = true
        SafeLog.logWarning(
            TAG,
            "enterBackground"
        )
        // 用户主动切出 App， 认为App正常，则重置计数
        coldStartCounter.reset()
        crashCounter.reset()
    }

    private fun checkSafeMode() {
        SafeLog.logWarning(TAG, "checkSafeMode")
        val coldStartCount = coldStartCounter.readCounter()
        val crashCount = crashCounter.readCounter()
        // The branches run from highest to lowest, and either count can trigger a tier. With
        // threshold 3, a count of 3 runs the low strategy, 4 runs the middle one, and 5 or more
        // runs the highest one. A count below 3 does nothing.
        if (crashCount >= threshold + 2 || coldStartCount >= threshold + 2) {
            // The counters are reset only when the strategy reports clear=true through this
            // callback. Otherwise the highest tier fires again on the next start.
            strategy.runHighestStrategy { clear ->
                SafeLog.logWarning(TAG, "checkSafeMode clear:$clear")
                if (clear) {
                    coldStartCounter.reset()
                    crashCounter.reset()
                }
            }
        } else if (crashCount == threshold + 1 || coldStartCount == threshold + 1) {
            strategy.runMiddleStrategy()
        } else if (crashCount == threshold || coldStartCount == threshold) {
            strategy.runLowStrategy()
        }
    }

    // 读取上一次的退出是否为正常退出信号
    private fun isLastExitNormal(): Boolean {
        val reason = getLastExitReason(context)
        // ANR, native crash and Java crash always count as abnormal. Any other reason is abnormal
        // only if the configured crashReasons list contains it.
        if (reason == ApplicationExitInfo.REASON_ANR
            || reason == ApplicationExitInfo.REASON_CRASH_NATIVE
            || reason == ApplicationExitInfo.REASON_CRASH
        ) {
            return false
        }
        return !crashReasons.contains(reason)
    }

    /**
     * With pid 0 and maxNum 0, getHistoricalProcessExitReasons returns every recorded exit for the
     * package, newest first. The reason of the first entry for the main process is returned. With
     * no match the result is 0, which counts as a normal exit unless 0 appears in crashReasons.
     */
    private fun getLastExitReason(context: Context): Int {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取进程退出原因
        val exitInfos = activityManager.getHistoricalProcessExitReasons(
            "com.qualenex.diandian",
            0, 0
        )
        if (exitInfos.isNotEmpty()) {
            for (info in exitInfos) {
                SafeLog.logWarning(
                    TAG,
                    "getLastExitReason: $info"
                )
                // Entries for the app's other processes, whose names differ from the package name,
                // are logged but skipped.
                if ("com.qualenex.diandian" == info.processName) {
                    SafeLog.logWarning(
                        TAG,
                        "getLastExitReason: ${info.reason} " +
                                "timestamp:${info.timestamp} " +
                                "description:${info.description}"
                    )
                    return info.reason
                }
            }
        }
        return 0
    }
}

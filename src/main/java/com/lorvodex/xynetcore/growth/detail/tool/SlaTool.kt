/*
 * Shared helpers for the SLA code: a switch-gated task runner and an exception-catching task
 * runner, process name lookup, the filter applied to checkpoint gaps and an order-keeping list
 * copy. runSafely catches every Throwable and logs it, so callers such as getCurrentProcessName
 * fall back to defaults instead of failing.
 */
package com.lorvodex.xynetcore.growth.detail.tool

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.lorvodex.xynetcore.growth.detail.SlaConfig

internal object SlaTool {

    /**
     * The switch is checked on every call, so disabling the monitor takes effect at the next task.
     */
    fun runIfEnabled(task: Runnable) {
        if (SlaConfig.slaSwitch.enableSlaMonitor) {
            runSafely(task)
        }
    }

    fun runSafely(task: Runnable) {
        try {
            task.run()
        } catch (throwable: Throwable) {
            SlaLogTool.logError(throwable)
        }
    }

    fun getShortProcessName(context: Context): String {
        //com.lorvodex.xhs:push
        val longProcessName = getCurrentProcessName(context)
        // "com.lorvodex.xhs:push" gives "push". A name with no colon, or a leading colon, maps to
        // "main".
        val findIndex = longProcessName.indexOf(":", startIndex = 0)
        if (findIndex > 0 && findIndex < longProcessName.length) {
            return longProcessName.substring(findIndex + 1)
        }
        return "main"
    }

    /**
     * On API 28 and later the name comes from Application.getProcessName; older versions scan
     * running processes for this pid. No match or any exception gives the fixed fallback, which
     * getShortProcessName maps to "unknown".
     */
    fun getCurrentProcessName(context: Context): String {
        var result: String? = null
        SlaTool.runSafely {
            if (Build.VERSION.SDK_INT >= 28) {
                result = Application.getProcessName()
            } else {
                //通过ActivityManager 获取进程名
                val currentPid = Process.myPid()
                val activityManager = context.getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as? ActivityManager
                if (activityManager != null) {
                    val processes = activityManager.runningAppProcesses
                    if (processes != null && processes.isNotEmpty()) {
                        for (processInfo in activityManager.runningAppProcesses) {
                            if (processInfo.pid == currentPid) {
                                result = processInfo.processName
                                break
                            }
                        }
                    }
                }
            }
        }

        return result ?: "com.lorvodex.xhs:unknown"
    }

    /**
     * 过滤所有 检测点gap
     */
    fun filterCheckPointGap(checkPointGap: Long): Long {
        val slaLimitGap = SlaConfig.slaSwitch.timeRangeValidGap
        // Gaps below 1 or at least timeRangeValidGap become 0. Example: with a valid gap of 60000,
        // a gap of 90000 adds nothing.
        return if (1L <= checkPointGap && slaLimitGap > checkPointGap) checkPointGap else 0
    }

    /**
     * 复制列表：从尾部向前逐个插入到头部，结果保持原有顺序
     */
    fun <T> reverseList(targetList: List<T>): List<T> {
        val reverseList = mutableListOf<T>()
        var index = targetList.size
        // Example: [a, b, c] inserts c, then b, then a at index 0, giving [a, b, c].
        while (--index >= 0) {
            reverseList.add(0, targetList[index])
        }
        return reverseList
    }

}

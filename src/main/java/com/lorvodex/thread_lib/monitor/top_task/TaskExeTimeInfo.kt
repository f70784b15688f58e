/*
 * Holds execution-time statistics for one task in one thread pool and orders these records so the
 * largest total time comes first. Identity, through equals and hashCode, is the task name plus the
 * pool name. Records for the same task in the same pool therefore match in hashed collections
 * whatever their counters hold. describe, compareTo and equals first ask PatchProxy for a
 * replacement result, while hashCode and toString do not.
 */
package com.lorvodex.thread_lib.monitor.top_task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolCoreApmInfo
import com.lorvodex.thread_lib.callback.AppLifecycle
import com.lorvodex.thread_lib.monitor.BaseItem

class TaskExeTimeInfo : BaseItem<TaskExeTimeInfo> {
    var totalTime: Long = 0
    var avgTime = 0
    var maxTime = 0
    var totalNum = 0

    var longRatio = 0f
    var apmInfo: ThreadPoolCoreApmInfo? = null
    var taskName: String
        private set
    var threadPoolName: String
        private set

    /**
     * Read once from AppLifecycle at construction, so it stays fixed while the counters change.
     */
    val appTime: Int = AppLifecycle.appRunTimeInSec

    constructor() : super() {
        taskName = ""
        threadPoolName = ""
    }

    constructor(taskName: String, threadPoolName: String) : super() {
        this.taskName = taskName
        this.threadPoolName = threadPoolName
    }

    override fun describe(): String {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, TaskExeTimeInfo::class.java, 35071)
        if (result.isSupported) {
            return result.result as String
        }
        return threadPoolName + taskName
    }

    override fun compareTo(other: TaskExeTimeInfo): Int {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(other, this, TaskExeTimeInfo::class.java, 35067)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Descending order: other is compared to this, so totals of 500 and 300 put the 500 record
        // first, and equal totals fall back to descending totalNum.
        val result = other.totalTime.compareTo(this.totalTime)
        return if (result == 0) other.totalNum.compareTo(this.totalNum) else result
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(other, this, TaskExeTimeInfo::class.java, 35072)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is TaskExeTimeInfo) return false


        if (taskName != other.taskName) return false
        return threadPoolName == other.threadPoolName
    }

    override fun hashCode(): Int {
        // Only the two names feed the hash, consistent with equals, so changing the counters never
        // moves a record within a hashed set.
        var result = 961 + taskName.hashCode()
        result = 31 * result + threadPoolName.hashCode()
        return result
    }

    override fun toString(): String {
        return String.format(
            "[ %-25s  totalTime: %-8s totalNum: %-7s avgTime: %-7s maxTime: %-8s longRatio: %-7s appTime: %-8s ]",
            taskName,
            totalTime,
            totalNum,
            avgTime,
            maxTime,
            longRatio,
            appTime
        )
    }
}

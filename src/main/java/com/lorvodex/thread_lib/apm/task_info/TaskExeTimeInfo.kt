/*
 * Holds execution-time statistics for one task in one thread pool, identified by the pair of task
 * name and pool name. Equality, hashing and the unique key all use only that pair, so records for
 * the same task in the same pool are treated as one. Ordering sorts by total time and then by run
 * count, largest first. The app time and launch count are read from AppLifecycle once, when the
 * object is built.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolCoreApmInfo
import com.lorvodex.thread_lib.callback.AppLifecycle
import com.lorvodex.thread_lib.monitor.BaseItem

class TaskExeTimeInfo(
        var taskName: String,
        var threadPoolName: String,
        val reportMode: Int = 1
) : BaseItem<TaskExeTimeInfo>(){
    var totalTime: Long = 0
    var avgTime: Int = 0
    var maxTime: Int = 0
    var totalNum: Int = 0
    var longRatio = 0f
    var aborted = false
    var reported = false
    var ignored: Boolean = false

    /**
     *  核心线程的信息
     */
    var coreApmInfo: ThreadPoolCoreApmInfo? = null

    val appTime: Int = AppLifecycle.appTime

    val appLaunchCount: Int = AppLifecycle.appLaunchCount

    constructor() : this("", "")

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if(other is TaskExeTimeInfo) {
            if (this.taskName != other.taskName) {
                return false
            } else if (this.threadPoolName != other.threadPoolName) {
                return false
            }

            return true

        } else {
            return false
        }
    }

    override fun compareTo(other: TaskExeTimeInfo): Int {
        // The arguments are reversed to get descending order: if this has 100 ms and other has 200
        // ms, 200.compareTo(100) gives 1, so this sorts after.
        return when(val ret = other.totalTime.compareTo(this.totalTime)){
            0 -> other.totalNum.compareTo(this.totalNum)
            else -> ret
        }
    }

    override fun hashCode(): Int {
        var hashCode = 31
        hashCode = (hashCode) * 31 + this.taskName.hashCode()
        hashCode = (hashCode) * 31 + this.threadPoolName.hashCode()
        return hashCode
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

    override fun getUniqueKey(): String {
        return threadPoolName + taskName
    }
}

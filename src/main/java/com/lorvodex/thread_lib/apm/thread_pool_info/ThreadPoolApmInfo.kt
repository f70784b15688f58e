/*
 * Holds one thread pool's APM counters, wait and execution timings, ratios and configuration as a
 * mutable bean that Gson serializes field by field. @Keep keeps the class through code shrinking,
 * since Gson reads its fields reflectively. toString renders the instance as pretty JSON, and
 * isValid gates on the task count.
 */
package com.lorvodex.thread_lib.apm.thread_pool_info

import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.utils.GsonUtils

/**
 * Desc: 线程池 Apm 信息
 */
@Keep
class ThreadPoolApmInfo {
    // 总任务个数
    var totalTaskNum = 0

    var allWaitRatio = 0f

    var longWaitRatio = 0f

    var veryLongWaitRatio = 0f

    // 平均等待时间
    var avgWaitTime = 0

    // 最大等待时间
    var longestWaitTime = 0

    // 所有 task 的平均等待时间
    var avgWaitTimeForAllTask = 0

    var longWaitTaskNum = 0

    var veryLongWaitTaskNum = 0

    var allWaitTaskNum = 0

    var abortedTaskNum = 0

    var shortExeTimeTaskNum = 0

    var middleExeTimeTaskNum = 0

    var longExeTimeTaskNum = 0

    var largestThreadNum = 0

    // 核心线程数目
    var coreThreadNum = 0

    var largestTaskNumInQueue = 0

    var totalFgTaskNum = 0

    // 单次任务平均执行时间
    var avgExeTime = 0

    // 单次任务最大执行时长
    var longestExeTime = 0

    // 长任务比率
    var longTaskRatio = 0f

    // Largest thread number ever allowed to run in parallel
    var maxThreadNum = 0

    // Number of threads which are running tasks
    var activeThreadCount = 0

    // 线程池名字
    var threadPoolName: String = ""

    // 当前线程池（活跃）线程数
    var curPoolSize = -1

    // 线程自动销毁时间
    var keepAliveTime: Long = -1L

    // 最大等待队列大小
    var maxQueueSize = -1

    // 当前队列任务数量
    var queueSize = -1

    // 线程池状态
    var poolState = PoolState.NORMAL

    // 扩容层级
    var expansionLevel = -1

    var expansionLongWaitTime = -1

    var expansionLongWaitTaskId = -1

    var expansionLongWaitTaskName = ""

    /**
     * Serializes with GsonUtils.gsonPretty and an explicit TypeToken, so string templates and logs
     * print every field as multi-line JSON rather than the object identity.
     */
    override fun toString(): String {
        val type = object : TypeToken<ThreadPoolApmInfo>() {}.type
        return GsonUtils.gsonPretty.toJson(this, type)
    }

    fun isValid(): Boolean {
        // PatchProxy is consulted first, and when isSupported is set its result replaces the
        // built-in check; otherwise the instance is valid only if totalTaskNum is above 0, so a
        // default instance returns false.
        val result = PatchProxy.proxy0Para(this, ThreadPoolApmInfo::class.java, 31956)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            this.totalTaskNum > 0
        }
    }
}

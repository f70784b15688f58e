package com.lorvodex.thread_lib.apm.thread_pool_info

/**
 * Subset of the ThreadPoolApmInfo fields, but the defaults here are 0, not -1.
 */
class ThreadPoolCoreApmInfo {
    // 核心线程数目
    var coreThreadNum = 0

    // Number of threads which are running tasks
    var activeThreadCount = 0

    // 当前线程池（活跃）线程数
    var curPoolSize = 0

    // 当前队列任务数量
    var queueSize = 0

    var longTaskRatio = 0f

    // Largest thread number ever allowed to run in parallel
    var maxThreadNum = 0

    var largestThreadNum = 0

    // 线程池名字
    var threadPoolName = ""
}

/*
 * Sends tasks flagged as "bad" to separate thread pools. Config comes in through the listener that
 * init registers, which rebuilds the config map, the exact-name set and the substring list by
 * replacing their references. isBadTask tries exact names first and substrings second.
 * executeBadTask pins the task and sends it to a lazily built shared default pool when the task
 * has no name or no config entry. Otherwise it applies the configured priority and finds or
 * creates a pool for that name, caching it in badTaskExecutors. Pools built here are registered as
 * business pools with bad-task checking disabled.
 */
package com.lorvodex.thread_lib.thread_pool.bad_task

import com.lorvodex.thread_lib.config.SingleBadTaskConfig
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.XYDiscardPolicy
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.async.LightExecutor

import java.util.concurrent.ConcurrentHashMap

object BadTaskManager {
    /**
     * Built on the first getDefaultBadTaskExecutor call: 10 core and 10 max threads, keep-alive 3,
     * a bounded queue of 512, and a discard policy.
     */
    private val defaultBadTaskExecutorLazy = lazy {
        LightThreadPoolExecutor<Runnable>(
            "default_bad_task_pool", 10, 10, 3L,
            BoundedPriorityBlockingQueue(512, LightThreadPoolExecutor.mTaskEnqueueCallback),
            XYThreadPools.DefaultThreadFactory("default_bad_task_pool", Thread.NORM_PRIORITY),
            XYDiscardPolicy("default_bad_task_pool")
        ).also {
            it.disableBadTaskCheck()
            XYThreadPools.register("default_bad_task_pool", it, isBusinessThreadPool = true)
        }
    }

    /**
     * Keyed by full task name and replaced wholesale by updateConfig; executeBadTask reads it
     * without a lock.
     */
    var badTaskConfigMap = HashMap<String, SingleBadTaskConfig>()
    @Volatile
    var badTaskNames = HashSet<String>()
    var badTaskExecutors = ConcurrentHashMap<String, LightThreadPoolExecutor<Runnable>>()

    // 使用子串匹配的任务配置列表（当useSubstrMatch=true时，不基于全名匹配，而是基于包含子串的方式来匹配）
    @Volatile
    var substrMatchConfigs = mutableListOf<SingleBadTaskConfig>()
    // substrMatchEnabled=true表示存在使用子串匹配的坏任务配置
    var substrMatchEnabled: Boolean = false

    /**
     * 查询任务名，是否为坏任务
     * @param taskName 任务名
     */
    fun isBadTask(taskName: String): Boolean {
        // 1.先按照全名精准匹配
        if (badTaskNames.contains(taskName)) {
            return true
        }

        // 2.在匹配不上的情况下，按照使用子串匹配来查
        if (substrMatchEnabled) {
            // For example, a config named "feed" matches a task named "home_feed_load"; null or
            // empty config names are skipped.
            for (badTaskConfig in substrMatchConfigs) {
                // 使用子串匹配时，只要包含了子串就算匹配上了
                val substr = badTaskConfig.taskName
                if (!substr.isNullOrEmpty() && taskName.contains(substr)) {
                    return true
                }
            }
        }

        // 最后可以都匹配不上，那可能真确实不是坏任务
        return false
    }

    /**
     * The map, name set and substring list references are all replaced with ones built from
     * it.
     */
    private fun updateConfig(configMap: HashMap<String, SingleBadTaskConfig>) {
        badTaskConfigMap = configMap
        // A new set is built rather than mutating the old one, so readers still holding the
        // previous set see consistent contents.
        badTaskNames = HashSet(configMap.keys)
        val newSubstrMatchConfigs = mutableListOf<SingleBadTaskConfig>()

        // 判断是否包含使用子串匹配的坏任务
        val useSubstrMatchTasks = badTaskConfigMap.filter {
            it.value.useSubstrMatch
        }
        // For example, a map with two entries where only one has useSubstrMatch gives true here
        // and a one-element list below.
        substrMatchEnabled = useSubstrMatchTasks.isNotEmpty()

        // 如果包含使用子串来匹配的坏任务，就要保存下来
        if (substrMatchEnabled) {
            // The map is walked again so each substring entry can be logged by its key.
            for ((taskName, taskConfig) in configMap) {
                if (taskConfig.useSubstrMatch) {
                    newSubstrMatchConfigs.add(taskConfig)
                    XhsThreadLog.logInfo("BadTaskManager, updateConfig, use substr match, taskName = $taskName")
                }
            }
        }
        substrMatchConfigs = newSubstrMatchConfigs
    }

    fun getDefaultBadTaskExecutor(): LightThreadPoolExecutor<Runnable> {
        return defaultBadTaskExecutorLazy.value
    }

    fun init() {
        // 监听配置变化
        ThreadPoolConfigManager.addConfigListener(object : ThreadPoolConfigManager.ConfigListener {
            override fun onConfigChanged() {
                // Each change reads the whole bad-task map from LightExecutor.threadPoolConfig;
                // calling init again adds another listener.
                updateConfig(LightExecutor.threadPoolConfig.badTaskConfigMap)
            }
        })
    }

    /**
     * 执行坏任务
     */
    fun <V> executeBadTask(badTask: XYFutureTask<V>) {
        val taskName = badTask.getTaskName()
        // Called on every path before any submission.
        badTask.pinToPool()

        XhsThreadLog.logInfo("executeBadTask, 1, taskName = $taskName")

        // Nameless tasks go to the default pool at NORMAL priority, regardless of
        // badTask.priority.
        if (taskName.isNullOrEmpty()) {
            // 走到这里，表示badTask没有taskName
            val badTaskExecutor = getDefaultBadTaskExecutor()
            badTaskExecutor.submitRunnable(badTask, null, XYTaskPriority.NORMAL, true)
            return
        }
        // The lookup is exact, so a task flagged only through a substring match has no entry here
        // and runs on the default pool.
        val badTaskConfig = badTaskConfigMap[taskName]
        if (badTaskConfig == null) {
            // 走到这里，表示badTask没有badTaskConfig
            val badTaskExecutor = getDefaultBadTaskExecutor()
            badTaskExecutor.submitRunnable(badTask, null, XYTaskPriority.NORMAL, true)
            return
        }

        // 走到这里，表示taskName是一个badTask
        XhsThreadLog.logInfo("executeBadTask, 2")

        // 1.如果有优先级，就创建一个新的优先级
        badTaskConfig.taskName = taskName
        // Only a positive configured value overrides the task's priority; 0 or below keeps the
        // existing one.
        if (badTaskConfig.taskPriority > 0) {
            badTask.priority = XYTaskPriority.fromValue(badTaskConfig.taskPriority)
        }

        // 3.优先从缓存中获取taskName对应的线程池，如果没有，就创建一个
        val badTaskExecutor: LightThreadPoolExecutor<Runnable> =
            badTaskExecutors[taskName] ?: run {
                val threadPoolName = resolveThreadPoolName(badTaskConfig)
                // 再从线程池管理器中查找对应的线程池，如果没有，就创建一个
                var threadPoolExecutor = XYThreadHelper.getThreadPoolByName(threadPoolName) as? LightThreadPoolExecutor<Runnable>
                XhsThreadLog.logInfo("executeBadTask, 3, threadPool = $threadPoolExecutor")
                if (threadPoolExecutor == null) {
                    XhsThreadLog.logInfo("executeBadTask, 4")
                    // The second lookup inside the lock on BadTaskManager keeps two threads that
                    // both missed from creating and registering two pools under one name.
                    threadPoolExecutor = synchronized(this) {
                        (XYThreadHelper.getThreadPoolByName(threadPoolName) as? LightThreadPoolExecutor<Runnable>) ?: LightThreadPoolExecutor<Runnable>(
                            threadPoolName, badTaskConfig.corePoolSize, badTaskConfig.maxPoolSize, badTaskConfig.keepAliveTime,
                            BoundedPriorityBlockingQueue(badTaskConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
                            XYThreadPools.DefaultThreadFactory(threadPoolName, Thread.NORM_PRIORITY),
                            XYDiscardPolicy(threadPoolName)
                        ).also {
                            XYThreadPools.register(threadPoolName, it, isBusinessThreadPool = true)
                        }
                    }
                }
                (threadPoolExecutor).also {
                    // Applied also when an existing pool was found by name, so a pool registered
                    // elsewhere gets bad-task checking disabled too.
                    it.disableBadTaskCheck()
                    badTaskExecutors[taskName] = it
                }
            }

        // 4.最终执行的坏任务
        XhsThreadLog.logInfo("executeBadTask, 5, execute bad task, taskName = $taskName, threadPoolName = ${badTaskExecutor.threadPoolName}")
        // Submitted with the priority that may have been overridden above.
        badTaskExecutor.submitRunnable(badTask, null, badTask.priority, true)
    }

    fun resolveThreadPoolName(badTaskConfig: SingleBadTaskConfig): String {
        val givenName = badTaskConfig.threadPoolName
        // A non-empty configured pool name always wins; a caller whose config has a null taskName
        // would get "null_b".
        if (!givenName.isNullOrEmpty()) return givenName

        // 比如首页的信息流badTask的名字为home_feed，那么线程池的名字就是：home_feed_b
        return "${badTaskConfig.taskName}_b"
    }
}

/*
 * Keeps the process-wide registry of thread pools and creates the preset pools while the object
 * initializes. Each preset pool is built from a ThreadPoolConfigManager name and config, then
 * passed to register. register records the pool by name and files it into a business or
 * non-business sorted list by executor type. It then appends the pool to allPools and hands it to
 * ThreadPoolDowngradeManager. Kotlin runs object initializers from top to bottom, so the registry
 * collections must stay declared above the pool fields that register into them.
 * DefaultThreadFactory names and prioritizes threads, reading pruneEnabled, noPrunePoolNames and
 * threadSize each time it creates one.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.lorvodex.thread_lib.data_structure.SortedArrayList
import com.lorvodex.thread_lib.data_structure.XhsSynchronousQueue
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.TaskTransferRejectHandler
import com.lorvodex.thread_lib.reject_policy.XYDiscardOldestPolicy
import com.lorvodex.thread_lib.reject_policy.XYDiscardPolicy
import com.lorvodex.thread_lib.thread_pool.downgrade.ThreadPoolDowngradeManager
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.NamedThread
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Several numbered fields are aliases rather than new executors: the fourth, fifth and eighth
 * pools are thirdPool, the sixth is secondPool, and the seventh is firstPool. Each executor is
 * therefore registered once, however many fields point to it. Among pools given an explicit
 * DefaultThreadFactory, the serial pool uses priority 1, the scheduled pool 4 and the rest 5. The
 * newThread pool is fixed at core 25, max 50, keep-alive 1 and queue 256.
 */
object XYThreadPools {

    //线程池名字集合
    val nonBusinessPoolNames: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    // 线程池名字到线程池实例的映射 Map
    val poolsByName = ConcurrentHashMap<String, IThreadPool>()
    /**
     * Names seen by reportIfDuplicate. A name stays here after its first registration and is used
     * only to detect a second one.
     */
    val poolNames: ConcurrentHashSet<String> = ConcurrentHashSet<String>()

    //所有注册过的线程池
    val allPools = Collections.synchronizedList(arrayListOf<IThreadPool>())

    //普通线程池 全部都是LightThreadPoolExecutor
    val nonBusinessExecutors = SortedArrayList<LightThreadPoolExecutor<*>>()

    //普通定时线程池
    val nonBusinessScheduled = SortedArrayList<LightScheduledThreadPoolExecutor>()

    //业务线程池
    val businessExecutors = SortedArrayList<LightThreadPoolExecutor<*>>()

    //业务定时线程池
    val businessScheduled = SortedArrayList<LightScheduledThreadPoolExecutor>()

    //不开启线程回收的线程池名字
    var noPrunePoolNames: MutableList<String> = Collections.synchronizedList(arrayListOf())

    //开启线程池无引用自动回收
    var pruneEnabled = false
        /**
         * private set keeps this read-only outside XYThreadPools. DefaultThreadFactory reads it on
         * every newThread call, so a change affects only threads created afterwards.
         */
        private set

    //创建可回收线程时使用的大小参数（KB）
    var threadSize: Long = 0L
        /**
         * Handed to newNamedThread as size by DefaultThreadFactory. It has an effect only for
         * threads whose prune flag ends up true.
         */
        private set

    /**
     * 预置线程池名字
     */
    val presetPoolNames: MutableSet<String>

    /**
     * 特殊线程池名字
     */
    val specialPoolNames: Set<String>

    /**
     * This block runs after the collection fields above and before the pool fields below, in
     * textual order. So presetPoolNames and specialPoolNames are set before any preset pool is
     * registered.
     */
    init {
        val configManager = ThreadPoolConfigManager
        // A MutableSet, so if any of these nine config names were equal, they would collapse into
        // one entry.
        presetPoolNames = mutableSetOf(
                configManager.computeType,
                configManager.shortIOType,
                configManager.longIOType,
                configManager.immediateType,
                configManager.bgType,
                configManager.serialType,
                configManager.networkType,
                configManager.connectionType,
                configManager.newThreadType
        )

        // Holds only frescoIoType, the type of eleventhPool, which is one of the two preset pools
        // registered as business pools.
        specialPoolNames = setOf(
                configManager.frescoIoType
        )
    }

    // 1-immediateV2
    @JvmField
    val firstPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.immediateV2Type,
            ThreadPoolConfigManager.immediateV2Config
    ).also { register(ThreadPoolConfigManager.immediateV2Type, it, false) }

    // 2-长任务线程池
    @JvmField
    val secondPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.longTaskType,
            ThreadPoolConfigManager.longTaskConfig
    ).also { register(ThreadPoolConfigManager.longTaskType, it, false) }

    // 3-default
    @JvmField
    val thirdPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.defaultType,
            ThreadPoolConfigManager.defaultConfig
    ).also { register(ThreadPoolConfigManager.defaultType, it, false) }

    // 4-与第三线程池相同
    @JvmField
    val fourthPool = thirdPool

    // 5-与第四线程池相同
    @JvmField
    val fifthPool = fourthPool

    // 6-与第二线程池相同
    @JvmField
    val sixthPool = secondPool


    // 7-与第一线程池相同
    @JvmField
    val seventhPool: LightThreadPoolExecutor<Runnable> = firstPool

    // 8-与第五线程池相同
    @JvmField
    val eighthPool: LightThreadPoolExecutor<Runnable> = fifthPool

    // 9-串行任务线程池
    @JvmField
    val ninthPool = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.serialType,
            ThreadPoolConfigManager.serialConfig,
            BoundedPriorityBlockingQueue<Runnable>(ThreadPoolConfigManager.serialConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.serialType, 1),
            XYDiscardOldestPolicy(ThreadPoolConfigManager.serialType)
    ).also { register(ThreadPoolConfigManager.serialType, it, false) }

    // 10-网络请求专用线程池
    @JvmField
    val tenthPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.networkType,
            ThreadPoolConfigManager.networkConfig,
            BoundedPriorityBlockingQueue<Runnable>(ThreadPoolConfigManager.networkConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.networkType, 5),
            TaskTransferRejectHandler(ThreadPoolConfigManager.networkType, XYTaskPriority.EXTRA_HIGH)
    ).also { register(ThreadPoolConfigManager.networkType, it, false) }

    // 11-fresco业务的线程池
    @JvmField
    val eleventhPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.frescoIoType,
            ThreadPoolConfigManager.frescoIoConfig,
            BoundedPriorityBlockingQueue<Runnable>(ThreadPoolConfigManager.frescoIoConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.frescoIoType, 5),
            TaskTransferRejectHandler(ThreadPoolConfigManager.frescoIoType, XYTaskPriority.HIGH)
    ).also { register(ThreadPoolConfigManager.frescoIoType, it, true) }

    // 12-Skynet 平台线程池
    @JvmField
    val twelfthPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.skynetType,
            ThreadPoolConfigManager.skynetConfig,
            BoundedPriorityBlockingQueue<Runnable>(ThreadPoolConfigManager.skynetConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.skynetType, 5),
            TaskTransferRejectHandler(ThreadPoolConfigManager.skynetType, XYTaskPriority.HIGH)
    ).also { register(ThreadPoolConfigManager.skynetType, it, false) }

    // 13-Skynet 核心数据线程池
    @JvmField
    val thirteenthPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.skynetCoreType,
            ThreadPoolConfigManager.skynetCoreConfig,
            BoundedPriorityBlockingQueue<Runnable>(ThreadPoolConfigManager.skynetCoreConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.skynetCoreType, 5),
            TaskTransferRejectHandler(ThreadPoolConfigManager.skynetCoreType, XYTaskPriority.HIGH)
    ).also { register(ThreadPoolConfigManager.skynetCoreType, it, false) }

    // 14-Skynet 启动加载核心数据线程池
    @JvmField
    val fourteenthPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.skynetStartupType,
            ThreadPoolConfigManager.skynetStartupConfig,
            BoundedPriorityBlockingQueue<Runnable>(ThreadPoolConfigManager.skynetStartupConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.skynetStartupType, 5),
            TaskTransferRejectHandler(ThreadPoolConfigManager.skynetStartupType, XYTaskPriority.HIGH)
    ).also { register(ThreadPoolConfigManager.skynetStartupType, it, false) }

    // 15-网络请求建立连接线程池
    @JvmField
    val fifteenthPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.connectionType, 0, Int.MAX_VALUE, 2,
            XhsSynchronousQueue<Runnable>(LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.connectionType, 5),
            XYDiscardPolicy(ThreadPoolConfigManager.connectionType)
    ).also { register(ThreadPoolConfigManager.connectionType, it, true) }

    // 16-newThread 线程池
    @JvmField
    val sixteenthPool: LightThreadPoolExecutor<Runnable> = LightThreadPoolExecutor<Runnable>(
            ThreadPoolConfigManager.newThreadType, 25, 50, 1,
            BoundedPriorityBlockingQueue(256, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(ThreadPoolConfigManager.newThreadType, 5),
            TaskTransferRejectHandler(ThreadPoolConfigManager.newThreadType, XYTaskPriority.NORMAL)
    ).also { register(ThreadPoolConfigManager.newThreadType, it, false) }

    // 定时任务线程池
    @JvmField
    val scheduledPool: LightScheduledThreadPoolExecutor = LightScheduledThreadPoolExecutor(
            ThreadPoolConfigManager.scheduledType,
            ThreadPoolConfigManager.scheduledConfig,
            DefaultThreadFactory(ThreadPoolConfigManager.scheduledType, 4)
    ).also { register(ThreadPoolConfigManager.scheduledType, it, false) }

    /**
     * Synchronized on XYThreadPools, so concurrent register calls cannot interleave the duplicate
     * check with the list additions. A duplicate name is reported but still registered:
     * poolsByName keeps only the newest executor, while allPools and the sorted lists keep both.
     * Of the preset pools, only the frescoIo and connection pools pass isBusinessThreadPool as
     * true.
     */
    @Synchronized
    fun register(threadPoolName: String, threadPool: IThreadPool, isBusinessThreadPool: Boolean) {
        if (PatchProxy.proxyVoid3Para(threadPoolName, threadPool, isBusinessThreadPool, this, XYThreadPools::class.java, 37465)) {
            return
        }

        reportIfDuplicate(threadPoolName)
        poolsByName[threadPoolName] = threadPool
        if (isBusinessThreadPool) {
            // Only the two Light executor types go into sorted lists. Any other IThreadPool is
            // logged as an error but still reaches poolsByName, allPools and the downgrade
            // manager.
            if (threadPool is LightThreadPoolExecutor<*>) {
                businessExecutors.add(threadPool)
            } else if(threadPool is LightScheduledThreadPoolExecutor) {
                println("-------call SortedArrayList.add(), threadPool = $threadPool")
                businessScheduled.add(threadPool)
            } else {
                XhsThreadLog.logError("错误的线程池类型，threadPool = threadPool.javaClass.canonicalName = ${threadPool.javaClass.canonicalName}")
            }
        } else {
            // Only non-business names are added to nonBusinessPoolNames; business pool names are
            // never added here.
            nonBusinessPoolNames.add(threadPoolName)
            if (threadPool is LightThreadPoolExecutor<*>) {
                nonBusinessExecutors.add(threadPool)
            } else if(threadPool is LightScheduledThreadPoolExecutor) {
                nonBusinessScheduled.add(threadPool)
            } else {
                XhsThreadLog.logError("错误的线程池类型，threadPool = threadPool.javaClass.canonicalName = ${threadPool.javaClass.canonicalName}")
            }
        }

        allPools.add(threadPool)
        // Called last, after the pool is in every collection it belongs to.
        ThreadPoolDowngradeManager.tryRegisterDowngradePool(threadPool)
    }

    /**
     * A check-then-add on poolNames: the first call for a name records it, and every later call
     * reports the name through LightExecutor.callback. This method holds no lock of its own and
     * depends on register's lock when called from there.
     */
    fun reportIfDuplicate(poolName: String) {
        if (PatchProxy.proxyVoid1Para(poolName, this, XYThreadPools::class.java, 37466)) {
            return
        }

        if (poolNames.contains(poolName)) {
            LightExecutor.callback.reportDuplicateThreadPool(poolName)
        } else {
            poolNames.add(poolName)
        }
    }

    /**
     * 创建命名线程，开启回收时带上大小参数
     */
    fun newNamedThread(runnable: Runnable, threadName: String, simpleThreadName: String, enablePrune: Boolean, size: Long): Thread {
        val patchProxyResult = PatchProxy.proxy5Para(runnable, threadName, simpleThreadName, enablePrune, size, this, XYThreadPools::class.java, 37471)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Thread
        }
        val stackSize = -size * 1024
        // stackSize is passed to NamedThread only when enablePrune is true; otherwise the thread
        // is built without a size.
        return if (enablePrune) {
            NamedThread(null, runnable, threadName, simpleThreadName, stackSize)
        } else {
            NamedThread(null, runnable, threadName, simpleThreadName)
        }
    }

    /**
     * threadPoolTag serves both as the source of thread names and as the key checked against
     * noPrunePoolNames. threadPriority is applied to each new thread only if it is in range.
     */
    class DefaultThreadFactory(val threadPoolTag: String, val threadPriority: Int) : ThreadFactory {
        /**
         * Starts at 1 and belongs to each factory instance, so each pool numbers its own threads
         * 1, 2, 3 and so on.
         */
        val threadCounter = AtomicInteger(1)

        override fun newThread(runnable: Runnable): Thread {
            val patchProxyResult = PatchProxy.proxy1Para(runnable, this, DefaultThreadFactory::class.java, 37426)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Thread
            }
            val simpleThreadName = ThreadNameManager.toShortName(threadPoolTag)
            // For a short name s, threads are named s1, s2 and so on. The plain short name is also
            // passed to NamedThread.
            val threadName = simpleThreadName + threadCounter.getAndIncrement()
            // Read per thread, so each thread takes the pruning flag that is current when it is
            // created.
            val prune = pruneEnabled
            // 不回收名单中的线程池不开启回收
            val thread: Thread = newNamedThread(runnable, threadName, simpleThreadName,
                    if (noPrunePoolNames.contains(threadPoolTag)) false else prune, threadSize)
            val newThreadPriority = thread.priority
            // The priority changes only when it differs from the current one and lies within
            // 1..10. For example, 1 for the serial pool is applied, while 0 or 11 are skipped
            // rather than letting Thread.setPriority throw IllegalArgumentException.
            if (newThreadPriority != threadPriority && threadPriority >= Thread.MIN_PRIORITY && threadPriority <= Thread.MAX_PRIORITY) {
                thread.priority = threadPriority
            }
            return thread
        }

    }
}

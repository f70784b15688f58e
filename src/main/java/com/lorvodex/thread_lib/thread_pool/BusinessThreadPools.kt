/*
 * Creates a set of LightThreadPoolExecutor instances, each built lazily the first time its
 * property is read. Every pool takes a type key from ThreadPoolConfigManager, is registered with
 * XYThreadPools under that key, and is then returned; all but one also call tryApplyDynamicConfig
 * for the key. The pools differ in worker counts, keep-alive value, queue kind and capacity,
 * thread priority and rejection policy. Every queue is given the shared
 * LightThreadPoolExecutor.mTaskEnqueueCallback. Kotlin's lazy is synchronized by default, so each
 * block runs at most once even when several threads read the property at the same time.
 */
package com.lorvodex.thread_lib.thread_pool

import android.annotation.SuppressLint
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.data_structure.XhsSynchronousQueue
import com.lorvodex.thread_lib.reject_policy.XYDiscardOldestPolicy
import com.lorvodex.thread_lib.reject_policy.XYDiscardPolicy
import com.lorvodex.thread_lib.thread_pool.XYThreadPools.DefaultThreadFactory

object BusinessThreadPools {

    /**
     * 未分类业务自定义专用小池
     */
    val THREAD_POOL_EXECUTOR_FOR_IP_DIAL by lazy {
        val config = ThreadPoolConfigManager
        // The arguments are, in order: type key, core size 2, maximum 10, keep-alive 5, an
        // XhsSynchronousQueue wired to the shared enqueue callback, a thread factory at priority 5
        // (the value of Thread.NORM_PRIORITY), and XYDiscardPolicy for the same type.
        val threadPool = LightThreadPoolExecutor<Runnable>(
            config.ipDialType,
            2,
            10,
            5L,
            XhsSynchronousQueue(LightThreadPoolExecutor.mTaskEnqueueCallback),
            XYThreadPools.DefaultThreadFactory(config.ipDialType, 5),
            XYDiscardPolicy(config.ipDialType)
        )
        // Registration happens inside the lazy block, so a pool whose property is never read is
        // never registered with XYThreadPools.
        XYThreadPools.register(config.ipDialType, threadPool, true)
        // Dynamic config for the type is applied only after the pool exists and is registered, and
        // before the first caller gets the pool.
        config.tryApplyDynamicConfig(config.ipDialType)
        threadPool
    }

    val THREAD_POOL_EXECUTOR_FOR_DISKCACHE: LightThreadPoolExecutor<Runnable> by lazy {
        val config = ThreadPoolConfigManager
        // Core and maximum are both 1, in front of a 128-slot priority queue, so waiting work is
        // ordered by the queue. Once the queue is full, XYDiscardOldestPolicy handles the
        // overflow.
        val threadPool = LightThreadPoolExecutor<Runnable>(
            config.diskCacheType,
            1,
            1,
            1L,
            BoundedPriorityBlockingQueue(128, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.diskCacheType, Thread.MIN_PRIORITY),
            XYDiscardOldestPolicy(config.diskCacheType)
        )
        XYThreadPools.register(config.diskCacheType, threadPool, true)
        config.tryApplyDynamicConfig(config.diskCacheType)
        threadPool
    }

    /**
     * 埋点存储线程池
     */
    @delegate:SuppressLint("ThreadPoolCreation")
    val THREAD_POOL_EXECUTOR_FOR_TRACK_STORAGE: LightThreadPoolExecutor<Runnable> by lazy {
        // The @delegate: target puts the lint suppression on the generated Lazy delegate field,
        // not on the property itself.
        val config = ThreadPoolConfigManager
        val threadPool = LightThreadPoolExecutor<Runnable>(
            config.trackStorageType,
            1,
            1,
            5L,
            BoundedPriorityBlockingQueue(128, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.trackStorageType, Thread.MIN_PRIORITY),
            XYDiscardOldestPolicy(config.trackStorageType)
        )
        XYThreadPools.register(config.trackStorageType, threadPool, true)
        config.tryApplyDynamicConfig(config.trackStorageType)
        threadPool
    }

    // ================================ Fresco ================================

    val THREAD_POOL_EXECUTOR_FOR_FRESCO_APM by lazy {
        val config = ThreadPoolConfigManager
        // A capacity of Integer.MAX_VALUE puts no practical bound on this queue, unlike the 128-
        // and 32-slot queues elsewhere. Its single worker can therefore build up a very long
        // backlog.
        val threadPool = LightThreadPoolExecutor<Runnable>(
            config.frescoApmType,
            1,
            1,
            8L,
            BoundedPriorityBlockingQueue(Integer.MAX_VALUE, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.frescoApmType, Thread.MIN_PRIORITY),
            XYDiscardOldestPolicy(config.frescoApmType)
        )
        XYThreadPools.register(config.frescoApmType, threadPool, true)
        config.tryApplyDynamicConfig(config.frescoApmType)
        threadPool
    }

    /* render pool */
    val THREAD_POOL_EXECUTOR_FOR_DINA_SCREEN by lazy {
        val config = ThreadPoolConfigManager
        // This constructor overload takes its sizes from dinaScreenConfig instead of literals. The
        // queue capacity comes from the same config's queueSize, so both are set from one source.
        val threadPool = LightThreadPoolExecutor(
            config.dinaScreenType,
            config.dinaScreenConfig,
            BoundedPriorityBlockingQueue(config.dinaScreenConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.dinaScreenType, Thread.NORM_PRIORITY),
            XYDiscardOldestPolicy(config.dinaScreenType)
        )
        XYThreadPools.register(config.dinaScreenType, threadPool, true)
        config.tryApplyDynamicConfig(config.dinaScreenType)
        threadPool
    }

    /* render preload pool */
    val THREAD_POOL_EXECUTOR_FOR_RV_PRELOAD by lazy {
        val config = ThreadPoolConfigManager
        // The single worker runs at Thread.MAX_PRIORITY behind a small 32-slot queue. Overflow
        // beyond 32 waiting tasks is passed to XYDiscardOldestPolicy.
        val threadPool = LightThreadPoolExecutor(
            config.rvPreloadType,
            1,
            1,
            15L,
            BoundedPriorityBlockingQueue(32, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.rvPreloadType, Thread.MAX_PRIORITY),
            XYDiscardOldestPolicy(config.rvPreloadType)
        )
        XYThreadPools.register(config.rvPreloadType, threadPool, true)
        config.tryApplyDynamicConfig(config.rvPreloadType)
        threadPool
    }

    /* render dispatcher serial download thread pool */
    val THREAD_POOL_EXECUTOR_FOR_DISPATCHER_SERIAL_DOWNLOAD by lazy {
        val config = ThreadPoolConfigManager
        // Has one worker at Thread.MAX_PRIORITY over a priority queue of Integer.MAX_VALUE
        // capacity, the same arguments as the dispatcher pool below.
        val threadPool = LightThreadPoolExecutor(
            config.dispatcherSerialDownloadType,
            1,
            1,
            5L,
            BoundedPriorityBlockingQueue(Integer.MAX_VALUE, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.dispatcherSerialDownloadType, Thread.MAX_PRIORITY),
            XYDiscardOldestPolicy(config.dispatcherSerialDownloadType)
        )
        XYThreadPools.register(config.dispatcherSerialDownloadType, threadPool, true)
        config.tryApplyDynamicConfig(config.dispatcherSerialDownloadType)
        threadPool
    }

    /* render dispatch image download pool */
    val THREAD_POOL_EXECUTOR_FOR_DISPATCHER by lazy {
        val config = ThreadPoolConfigManager
        // Its arguments match the serial download pool, but it is registered under
        // dispatcherDownloadType, so XYThreadPools tracks it as a separate pool.
        val threadPool = LightThreadPoolExecutor(
            config.dispatcherDownloadType,
            1,
            1,
            5L,
            BoundedPriorityBlockingQueue(Integer.MAX_VALUE, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.dispatcherDownloadType, Thread.MAX_PRIORITY),
            XYDiscardOldestPolicy(config.dispatcherDownloadType)
        )
        XYThreadPools.register(config.dispatcherDownloadType, threadPool, true)
        config.tryApplyDynamicConfig(config.dispatcherDownloadType)
        threadPool
    }

    /* render Fresco handoff pool */
    val THREAD_POOL_EXECUTOR_FOR_FRESCO_HANDOFF by lazy {
        val config = ThreadPoolConfigManager
        // Sizes and queue capacity come from frescoHandoffConfig. The capacity is fixed from
        // queueSize at the moment this lazy block first runs.
        val threadPool = LightThreadPoolExecutor(
            config.frescoHandoffType,
            config.frescoHandoffConfig,
            BoundedPriorityBlockingQueue(config.frescoHandoffConfig.queueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.frescoHandoffType, Thread.NORM_PRIORITY),
            XYDiscardOldestPolicy(config.frescoHandoffType)
        )
        XYThreadPools.register(config.frescoHandoffType, threadPool, true)
        threadPool
    }

    //=====================网络优化专用线程池===================
    /**
     * Socket 建连线程池 核心10，最大20。
     */
    val THREAD_POOL_EXECUTOR_FOR_SOCKET_CONN by lazy {
        val config = ThreadPoolConfigManager
        // Core 10 and maximum 20 over a hand-off queue. Tasks the pool cannot accept go to
        // XYDiscardPolicy for socketConnType.
        val threadPool = LightThreadPoolExecutor(
            config.socketConnType,
            10,
            20,
            5L,
            XhsSynchronousQueue(LightThreadPoolExecutor.mTaskEnqueueCallback),
            DefaultThreadFactory(config.socketConnType, 5),
            XYDiscardPolicy(config.socketConnType)
        )
        XYThreadPools.register(config.socketConnType, threadPool, true)
        // Called after register, in the same order as the other pools that apply dynamic config.
        config.tryApplyDynamicConfig(config.socketConnType)
        threadPool
    }


}

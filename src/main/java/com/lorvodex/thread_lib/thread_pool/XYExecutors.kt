/*
 * Builds LightThreadPoolExecutor instances and registers each one by name as a business pool.
 * Every builder adds the "-t" suffix through buildThreadName. It then wires the executor with a
 * queue that shares LightThreadPoolExecutor.mTaskEnqueueCallback: an XhsSynchronousQueue for the
 * cached pool and a BoundedPriorityBlockingQueue for all others. It also supplies a
 * DefaultThreadFactory and an XYDiscardPolicy built from that suffixed name, and finally calls
 * register. The fixed, single and plain helpers only pick preset sizes and delegate to
 * newBoundedPool. Each method first asks PatchProxy; when the result reports isSupported, that
 * result is cast and returned and the body is skipped.
 */
package com.lorvodex.thread_lib.thread_pool

import androidx.annotation.IntRange
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.data_structure.XhsSynchronousQueue
import com.lorvodex.thread_lib.reject_policy.XYDiscardPolicy
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService

object XYExecutors {

    /**
     * 创建一个最简单的线程池
     */
    @JvmStatic
    fun newCachedPool(threadPoolName: String): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy1Para(threadPoolName, null, XYExecutors::class.java, 37331)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }
        val name = buildThreadName(threadPoolName)
        // Core size 0, max size Int.MAX_VALUE, 8 as the keep-alive argument and priority-5
        // threads. The suffixed name, not threadPoolName, is what the factory, the reject policy
        // and the registry all receive.
        return LightThreadPoolExecutor<Runnable>(
                name,
                0,
                Int.MAX_VALUE,
                8,
                XhsSynchronousQueue(LightThreadPoolExecutor.mTaskEnqueueCallback),
                XYThreadPools.DefaultThreadFactory(name, 5),
                XYDiscardPolicy(name)
        ).also {
            // register runs inside also, so the executor is registered and has had dynamic config
            // applied before the caller gets it back.
            register(it, name)
        }
    }

    /**
     * JvmOverloads gives Java callers overloads without the trailing defaults; for example,
     * newBoundedPool("img", 2, 4) gets keep-alive 6 and queue capacity 128.
     */
    @JvmStatic
    @JvmOverloads
    fun newBoundedPool(
            threadPoolName: String,
            corePoolSize: Int,
            maxPoolSize: Int,
            keepAliveTimeSeconds: Int = 6,
            queueCapacity: Int = 128
    ): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy5Para(
                threadPoolName,
                corePoolSize,
                maxPoolSize,
                keepAliveTimeSeconds,
                queueCapacity,
                null,
                XYExecutors::class.java,
                37349
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }
        val name = buildThreadName(threadPoolName)
        // keepAliveTimeSeconds is widened to Long, and threads get the fixed priority 5; only
        // newBoundedPoolWithPriority lets the caller choose it.
        return LightThreadPoolExecutor<Runnable>(
                name, corePoolSize, maxPoolSize, keepAliveTimeSeconds.toLong(),
                BoundedPriorityBlockingQueue<Runnable>(queueCapacity, LightThreadPoolExecutor.mTaskEnqueueCallback),
                XYThreadPools.DefaultThreadFactory(name, 5),
                XYDiscardPolicy(name)
        ).also { register(it, name) }
    }

    /**
     * Same wiring as newBoundedPool, but the caller supplies every value including threadPriority.
     * DefaultThreadFactory skips a priority outside Thread.MIN_PRIORITY..MAX_PRIORITY, so such
     * threads keep the priority they were created with.
     */
    @JvmStatic
    fun newBoundedPoolWithPriority(
            threadPoolName: String,
            corePoolSize: Int,
            maxPoolSize: Int,
            keepAliveTimeSeconds: Int,
            queueCapacity: Int,
            threadPriority: Int): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(threadPoolName, corePoolSize, maxPoolSize, keepAliveTimeSeconds, queueCapacity, threadPriority),
                null,
                XYExecutors::class.java,
                37362
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }
        val name = buildThreadName(threadPoolName)
        return LightThreadPoolExecutor<Runnable>(name,
                corePoolSize,
                maxPoolSize,
                keepAliveTimeSeconds.toLong(),
                BoundedPriorityBlockingQueue<Runnable>(queueCapacity, LightThreadPoolExecutor.mTaskEnqueueCallback),
                XYThreadPools.DefaultThreadFactory(name, threadPriority),
                XYDiscardPolicy(name)
        ).also { register(it, name) }
    }

    /**
     * 使用传入队列的剩余容量（不小于128）作为队列长度，同时指定corePoolSize和maxPoolSize
     * @deprecate Use newBoundedPool() instead
     */
    @Deprecated("Use newBoundedPool() instead")
    @JvmStatic
    fun newCustomQueuePool(threadPoolName: String, corePoolSize: Int, maxPoolSize: Int,
            keepAliveTimeSeconds: Int, workQueue: BlockingQueue<Runnable>, threadPriority: Int): ExecutorService {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(threadPoolName, corePoolSize, maxPoolSize, keepAliveTimeSeconds, workQueue, threadPriority), null, XYExecutors::class.java, 37356)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ExecutorService
        }
        // Only workQueue's remaining capacity is read, and the executor gets its own new
        // BoundedPriorityBlockingQueue. Capacity is floored at 128: 64 free slots gives 128, while
        // 500 free slots gives 500. A partly filled queue therefore counts for less than its total
        // size.
        val actualQueueSize = if (workQueue.remainingCapacity() >= 128) workQueue.remainingCapacity() else 128
        val name = buildThreadName(threadPoolName)
        return LightThreadPoolExecutor<Runnable>(
                name,
                corePoolSize,
                maxPoolSize,
                keepAliveTimeSeconds.toLong(),
                BoundedPriorityBlockingQueue<Runnable>(actualQueueSize, LightThreadPoolExecutor.mTaskEnqueueCallback),
                XYThreadPools.DefaultThreadFactory(name, threadPriority),
                XYDiscardPolicy(name)
        ).also { register(it, name) }
    }

    /**
     * Always registers as a business pool (true), so these executors land in businessExecutors. It
     * is not JvmStatic, so Java callers must reach it through XYExecutors.INSTANCE.
     */
    fun register(threadPool: IThreadPool, poolName: String) {
        if (PatchProxy.proxyVoid2Para(threadPool, poolName, this, XYExecutors::class.java, 37378)) {
            return
        }
        XYThreadPools.register(poolName, threadPool, true)
        // 上述注册完成后，才开始应用动态配置
        ThreadPoolConfigManager.tryApplyDynamicConfig(poolName)
    }


    /**
     * 创建一个限制大小且固定的线程池（队列长度默认为128）
     */
    @JvmStatic
    fun newFixedPool(threadPoolName: String, @IntRange threadNum: Int): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy2Para(threadPoolName, threadNum, null, XYExecutors::class.java, 37334)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }
        // newFixedPool("img", 4) becomes newBoundedPool("img", 4, 4, 8, 128), with core and max
        // both set to threadNum.
        val keepAliveTimeSeconds = 8
        val bufferedQueueCapacity = 128
        // The raw name is passed on, and newBoundedPool adds "-t" exactly once; calling
        // buildThreadName here as well would yield "img-t-t".
        return newBoundedPool(threadPoolName, threadNum, threadNum, keepAliveTimeSeconds, bufferedQueueCapacity)
    }

    /**
     * 创建一个单线程池（队列长度为Int.MAX_VALUE）
     */
    @JvmStatic
    fun newSinglePool(threadPoolName: String): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy1Para(threadPoolName, null, XYExecutors::class.java, 37341)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }
        val keepAliveTimeSeconds = 8
        // Int.MAX_VALUE as the capacity lets tasks queue behind the single thread almost without
        // limit.
        val nBufferedQueueCapacity = Int.MAX_VALUE
        return newBoundedPool(threadPoolName, 1, 1, keepAliveTimeSeconds, nBufferedQueueCapacity)
    }

    /**
     * 创建一个自定义队列长度的单线程池
     */
    @JvmStatic
    fun newSingleBoundedPool(threadPoolName: String, queueCapacity: Int): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy2Para(threadPoolName, queueCapacity, null, XYExecutors::class.java, 37343)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }

        val keepAliveTimeSeconds = 8
        // One core and one max thread, with the queue capacity supplied by the caller.
        return newBoundedPool(threadPoolName, 1, 1, keepAliveTimeSeconds, queueCapacity)
    }

    /**
     * 创建一个自定义多线程池
     */
    @JvmStatic
    fun newPool(threadPoolName: String, corePoolSize: Int, maxPoolSize: Int, keepAliveTimeSeconds: Int): LightThreadPoolExecutor<Runnable> {
        val patchProxyResult = PatchProxy.proxy4Para(threadPoolName, corePoolSize, maxPoolSize, keepAliveTimeSeconds, null, XYExecutors::class.java, 37380)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LightThreadPoolExecutor<Runnable>
        }
        // Relies on the default queue capacity of 128, with keep-alive passed through as given.
        return newBoundedPool(threadPoolName, corePoolSize, maxPoolSize, keepAliveTimeSeconds)
    }

    /**
     * 线程池名称加上-t后缀
     */
    fun buildThreadName(configPoolName: String): String {
        val patchProxyResult = PatchProxy.proxy1Para(configPoolName, this, XYExecutors::class.java, 37375)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        // buildThreadName("image") returns "image-t". Nothing checks for an existing suffix, so a
        // name already ending in "-t" gets a second one.
        return configPoolName + "-t"
    }

}

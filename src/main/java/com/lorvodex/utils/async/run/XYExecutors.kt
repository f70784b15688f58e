/*
 * A deprecated factory for ExecutorService instances that forwards to the thread_lib XYExecutors
 * pool builders. newNamedThreadPool calls newPrioritizedThreadPool at NORMAL priority, which calls
 * newPolicyThreadPool with DISCARD_OLDEST and no callback, and that builds a single bounded pool
 * from the name and capacity. newThreadPool instead builds a custom-queue pool from its thread
 * counts, keep-alive, queue and priority id. Every method first passes its arguments to PatchProxy
 * and, when the result reports support, returns the proxied ExecutorService instead of building
 * one.
 */
package com.lorvodex.utils.async.run

import androidx.annotation.CheckResult
import androidx.annotation.IntRange
import androidx.annotation.Size
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.async.conts.PolicyType
import com.lorvodex.utils.async.run.task.RunnableElement
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.JvmStatic

@Deprecated(message = "")
internal object XYExecutors {
    @Deprecated(message = "")
    @CheckResult
    @JvmStatic
    fun newNamedThreadPool(@Size(min = 1) name: String, @IntRange(from = 1) capacity: Int = 32): ExecutorService {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(name, capacity, null, XYExecutors::class.java, 40985)
        // With the default capacity, newNamedThreadPool("x") leads to a pool built with name "x"
        // and capacity 32 at the end of the chain.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as ExecutorService
        } else newPrioritizedThreadPool(name, capacity, XYThreadPriority.NORMAL)
    }

    /**
     * Create a prioritized thread pool
     */
    @Deprecated(message = "")
    @CheckResult
    @JvmStatic
    fun newPrioritizedThreadPool(@Size(min = 1) name: String, @IntRange(from = 1) capacity: Int, xyThreadPriority: XYThreadPriority): ExecutorService {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy3Para(name, capacity, xyThreadPriority, null, XYExecutors::class.java, 40984)
        // Fixes the policy to DISCARD_OLDEST and the reject callback to null for callers of this
        // entry point.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as ExecutorService
        } else newPolicyThreadPool(name, capacity, xyThreadPriority, PolicyType.DISCARD_OLDEST, null)
    }

    /**
     * create a thread pool
     */
    @Deprecated(message = "")
    @CheckResult
    @JvmStatic
    fun newThreadPool(
            @IntRange(from = 1) nThreads: Int,
            @IntRange(from = 1) maximumPoolSize: Int,
            workQueue: BlockingQueue<Runnable>,
            @IntRange(from = 1) keepAliveTimeSeconds: Int,
            @Size(min = 1) name: String,
            isDaemon: Boolean = false,
            xyThreadPriority: XYThreadPriority = XYThreadPriority.NORMAL,
            isPrivileged: Boolean = false,
            policyType: PolicyType = PolicyType.DISCARD_OLDEST,
            rejectCallback: ((Runnable, ThreadPoolExecutor, List<RunnableElement>, List<RunnableElement>) -> Unit)? = null
    ): ExecutorService {
        // All ten arguments go to the proxy in declaration order, with null as the receiver
        // because the method is static.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(
                nThreads,
                maximumPoolSize,
                workQueue,
                keepAliveTimeSeconds,
                name,
                isDaemon,
                xyThreadPriority,
                isPrivileged,
                policyType,
                rejectCallback
        ), null, XYExecutors::class.java, 41001)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ExecutorService
        }
        // The caller's workQueue is handed over as is, and the priority reaches the builder only
        // as xyThreadPriority.tId.
        return com.lorvodex.thread_lib.thread_pool.XYExecutors.newCustomQueuePool(name, nThreads, maximumPoolSize,
                keepAliveTimeSeconds, workQueue, xyThreadPriority.tId)
    }

    @Deprecated(message = "")
    @CheckResult
    @JvmStatic
    fun newPolicyThreadPool(
            @Size(min = 1) name: String,
            @IntRange(from = 1) capacity: Int,
            threadPriority: XYThreadPriority,
            policyType: PolicyType,
            rejectCallback: ((r: Runnable?, executor: ThreadPoolExecutor?,
                              remainWork: MutableList<RunnableElement>?,
                              currentWork: MutableList<RunnableElement>?) -> Unit)?
    ): ExecutorService {
        // Unlike the other methods, the proxy call here takes all five arguments, callback
        // included.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy5Para(name, capacity, threadPriority, policyType, rejectCallback, null, XYExecutors::class.java, 40980)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ExecutorService
        }
        // This is the end of the chain started by newNamedThreadPool, and the pool is built from
        // name and capacity.
        return com.lorvodex.thread_lib.thread_pool.XYExecutors.newSingleBoundedPool(name, capacity)
    }

}

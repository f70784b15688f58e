/*
 * Supplies a coroutine dispatcher for background work, backed by the thread pool exposed as
 * eighthPool.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.thread_pool.XhsExecutorCoroutineDispatcher
import kotlin.jvm.functions.Function0

object LightExecutorBgDispatcher : Function0<XhsExecutorCoroutineDispatcher> {
    override fun invoke(): XhsExecutorCoroutineDispatcher {
        val proxy = PatchProxy.proxy0Para(
            this, LightExecutorBgDispatcher::class.java, 39928
        )
        // If the patch proxy reports support, its result is cast and returned instead of the
        // default dispatcher.
        if (proxy.isSupported) return proxy.result as XhsExecutorCoroutineDispatcher

        // Each call builds a new dispatcher object around the same pool.
        return XhsExecutorCoroutineDispatcher(XYThreadPools.eighthPool)
    }
}

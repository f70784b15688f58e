/*
 * Supplies a coroutine dispatcher for serial work, backed by the thread pool exposed as ninthPool.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.thread_pool.XhsExecutorCoroutineDispatcher
import kotlin.jvm.functions.Function0

object LightExecutorSerialDispatcher : Function0<XhsExecutorCoroutineDispatcher> {
    override fun invoke(): XhsExecutorCoroutineDispatcher {
        val proxy = PatchProxy.proxy0Para(
            this, LightExecutorSerialDispatcher::class.java, 40170
        )
        // When the patch proxy supports the call, its cast result replaces the default dispatcher.
        if (proxy.isSupported) return proxy.result as XhsExecutorCoroutineDispatcher

        // Each call wraps the pool in a new dispatcher object.
        return XhsExecutorCoroutineDispatcher(XYThreadPools.ninthPool)
    }
}

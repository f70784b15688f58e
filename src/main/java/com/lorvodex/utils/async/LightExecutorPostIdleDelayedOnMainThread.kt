/*
 * Runnable that, when run, passes its block to LightExecutor's idle-handler registration.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy

class LightExecutorPostIdleDelayedOnMainThread : Runnable {
    /**
     * Must be set before run is called, or lateinit access throws.
     */
    lateinit var block: () -> Unit
    override fun run() {
        if(PatchProxy.proxyVoid0Para(this, LightExecutorPostIdleDelayedOnMainThread::class.java, 40141))
            return
        LightExecutor.addIdleHandlerFunction(block)
    }
}

/*
 * Adapts a Runnable into a no-argument function that returns Unit, so a plain task can be passed
 * where a function callback is expected.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0

class LightExecutorAddFirstScreenCallback internal constructor() : Function0<Unit> {
    /**
     * Must be assigned before invoke is called, or reading the lateinit property throws.
     */
    lateinit var runnable: Runnable
    override fun invoke() {
        // When the patch proxy returns true, the call counts as handled and the runnable does not
        // run.
        if(PatchProxy.proxyVoid0Para(this, LightExecutorAddFirstScreenCallback::class.java, 39914))
            return
        runTask()
    }

    private fun runTask() {
        runnable.run()
    }
}

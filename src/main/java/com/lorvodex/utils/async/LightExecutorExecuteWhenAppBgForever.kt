/*
 * Task that, when executed, submits its named block to LightExecutor's background submit path
 * instead of dispatching it by task type.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.run.task.XYRunnable

class LightExecutorExecuteWhenAppBgForever internal constructor() :
    XYRunnable(null, null) {
    /**
     * Both name and block must be assigned before execute, or lateinit access throws.
     */
    lateinit var name: String
    lateinit var block: () -> Unit
    override fun execute() {
        // A true result from the patch proxy ends execute without submitting anything.
        if(PatchProxy.proxyVoid0Para(this, LightExecutorExecuteWhenAppBgForever::class.java, 40069))
            return
        LightExecutor.submitNamedFunctionBg(name, block)
    }
}

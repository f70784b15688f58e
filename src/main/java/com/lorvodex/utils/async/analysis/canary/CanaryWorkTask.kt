/*
 * Wraps a Kotlin lambda as a Runnable so it can be posted through a Handler.
 */
package com.lorvodex.utils.async.analysis.canary

import com.lorvodex.robust.PatchProxy

class CanaryWorkTask : Runnable {

    /**
     * Must be assigned before run is called; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: () -> Unit

    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, CanaryWorkTask::class.java, 34116)) {
            return
        }
        action.invoke()
    }


}

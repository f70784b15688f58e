/*
 * Keeps a shared list of XYProcessCallback listeners and calls onProcess on each, in list order,
 * when notifyCallbacks runs.
 */
package com.lorvodex.process

import com.lorvodex.robust.PatchProxy

object XYProcess {

    @JvmField
    val callbacks = mutableListOf<XYProcessCallback>()

    fun notifyCallbacks() {
		if (PatchProxy.proxyVoid0Para(this, XYProcess::class.java, 29136)) {
			return
		}
		callbacks.forEach {
            it.onProcess()
        }
    }
}

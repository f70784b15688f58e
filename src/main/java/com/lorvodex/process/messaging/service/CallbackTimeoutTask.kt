/*
 * Runnable that expires one PuppetCallback, so callback must be set before run. Under the
 * callbacks lock it removes the callback and calls timeout(), even if the callback was already
 * removed; membership only decides whether a log line is written.
 */
package com.lorvodex.process.messaging.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class CallbackTimeoutTask : Runnable {

    lateinit var callback: PuppetCallback

    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, CallbackTimeoutTask::class.java, 30255)) {
            return
        }
        synchronized(PuppetManager.callbacks) {
            if (PuppetManager.callbacks.contains(callback)) {
                XHSLog.infoAppLog("PuppetManager", "timeout: callback = ${PuppetManager.callbacks.size}")
            }
            PuppetManager.removeCallback(callback)
            callback.timeout()
        }
    }
}

/*
 * Owns the service's single inbound Messenger and the set of registered PuppetCallbacks;
 * mCallbacker fans each puppet event out to every registered callback.
 */
package com.lorvodex.process.messaging.service

import android.os.Looper
import android.os.Messenger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog

/**
 * 服务端的 管理者
 */
object PuppetManager {
    /**
     * Built on first access of PuppetManager with a main-looper handler; its binder is what onBind
     * returns and what queued messages get as replyTo.
     */
    val messenger: Messenger = Messenger(AppMessengerService.AppServiceHandler())

    internal val callbacks = HashSet<PuppetCallback>()

    fun removeCallback(callback: PuppetCallback) {
        if (PatchProxy.proxyVoid1Para(callback, this, PuppetManager::class.java, 30280)) {
            return
        }
        // Every access to callbacks synchronizes on the set itself, as CallbackTimeoutTask also
        // does.
        synchronized(callbacks) {
            callbacks.remove(callback)
            XHSLog.infoAppLog("PuppetManager", "delCallback: after = ${callbacks.size}")
        }
    }

    val mCallbacker: PuppetCallback = object : PuppetCallback {
        override fun onEvent(event: String?, client: ClientPuppet?) {
            if (PatchProxy.proxyVoid2Para(event, client, this, javaClass, 30265)) {
                return
            }
            synchronized(callbacks) {
                callbacks.forEach {
                    // On the main thread each callback is called in place, under the lock;
                    // otherwise the call is handed to UIHandler.post as a Runnable.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        it.onEvent(event, client)
                    } else {
                        UIHandler.post(Runnable { it.onEvent(event, client) })
                    }
                }
            }
        }

        override fun timeout() {
            // donothing
        }
    }
        get() {
            val result = PatchProxy.proxy0Para(this, PuppetManager::class.java, 30276)
            if (result.isSupported) {
                return result.result as PuppetCallback
            }
            return field
        }
}

/*
 * Shared RxJava Consumer that handles a Throwable only by printing its stack trace; nothing is
 * rethrown or retried.
 */
package com.lorvodex.capa.camerakit.render

import com.lorvodex.robust.PatchProxy
import io.reactivex.functions.Consumer

object ResourceProviderErrorHandler: Consumer<Throwable> {

    override fun accept(t: Throwable) {
        if (PatchProxy.proxyVoid1Para(t, this, ResourceProviderErrorHandler::class.java, 4496)) {
            return
        }
        t.printStackTrace()
    }
}

/*
 * Single shared RxJava Consumer that handles a Throwable only by printing its stack trace, with no
 * rethrow or recovery.
 */
package com.lorvodex.capa.camerakit.render

import com.lorvodex.robust.PatchProxy
import io.reactivex.functions.Consumer

object BeautyPathErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        if (PatchProxy.proxyVoid1Para(t, this, BeautyPathErrorHandler::class.java, 4521)) {
            return
        }
        t.printStackTrace()
    }
}

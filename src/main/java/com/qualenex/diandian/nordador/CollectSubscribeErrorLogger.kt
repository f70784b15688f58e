/*
 * Singleton error callback that logs only the error's message, without its stack trace, unless
 * PatchProxy reports the call handled.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy

    object CollectSubscribeErrorLogger : (Throwable) -> Unit {
        public override fun invoke(error: Throwable) {
        val onError = error
        if (PatchProxy.proxyVoid1Para(onError, this, CollectSubscribeErrorLogger::class.java, 89864)) return
            // A null message is logged as the text null.
            log.e("DotsCollectDbg", "ChatCollectStateEvent subscribe error: ${onError.message}")
    }
    }

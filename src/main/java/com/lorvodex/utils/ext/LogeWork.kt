/*
 * Runnable that reports an error when run. Nothing happens unless hasError is set; a throwable is
 * wrapped together with message (empty if null), otherwise a non-blank message is reported alone.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy

internal class LogeWork : Runnable {
    var hasError: Boolean = false
    var throwable: Throwable? = null
    var message: String? = null

    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, LogeWork::class.java, 35894)) {
            return
        }
        when {
            !hasError -> Unit
            throwable != null -> reportThrowable(RuntimeException(message ?: "", throwable))
            !message.isNullOrBlank() -> reportThrowable(RuntimeException(message))
            else -> Unit
        }
    }
}

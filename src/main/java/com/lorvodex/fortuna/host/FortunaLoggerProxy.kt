/*
 * Wraps another ILogger and forwards each call with the tag prefixed by "[Fortuna] ". For example,
 * tag "Net" becomes "[Fortuna] Net". Messages and throwables pass through unchanged.
 */
package com.lorvodex.fortuna.host

import com.lorvodex.robust.PatchProxy

internal class FortunaLoggerProxy(
    private val delegate: ILogger
) : ILogger {

    companion object {}

    override fun d(tag: String, msg: String) {
        // If PatchProxy reports the call handled, nothing reaches the delegate. Every method below
        // repeats this check with its own arguments.
        if (PatchProxy.proxyVoid2Para(tag, msg, this, FortunaLoggerProxy::class.java, 66853)) return
        delegate.d("[Fortuna] $tag", msg)
    }

    override fun i(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, FortunaLoggerProxy::class.java, 66856)) return
        delegate.i("[Fortuna] $tag", msg)
    }

    override fun w(tag: String, msg: String, throwable: Throwable?) {
        if (PatchProxy.proxyVoid3Para(tag, msg, throwable, this, FortunaLoggerProxy::class.java, 66859)) return
        delegate.w("[Fortuna] $tag", msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        if (PatchProxy.proxyVoid3Para(tag, msg, throwable, this, FortunaLoggerProxy::class.java, 66862)) return
        delegate.e("[Fortuna] $tag", msg, throwable)
    }
}

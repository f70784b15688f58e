/*
 * Formats log lines and passes them to the host ILogger exposed by FortunaAgentic, and does
 * nothing while it is not installed. Each level method builds its text through buildMsg, which
 * puts the current coroutine trace id from FortunaTraceScope in front and appends key=value pairs.
 * PatchProxy may supply the result before the normal path runs.
 */
package com.lorvodex.fortuna.log

import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.host.ILogger
import com.lorvodex.robust.PatchProxy

public object FortunaLogger {

    private fun getLogger(): ILogger? {
        val patchRedirect = FortunaLogger::class.java
        val patchResult = PatchProxy.proxy0Para(this, patchRedirect, 67171)
        if (patchResult.isSupported) {
            return patchResult.result as ILogger?
        }
        // Returns null until FortunaAgentic is installed, and callers then skip the logging call
        // entirely.
        return if (FortunaAgentic.isInstalled) FortunaAgentic.logger else null
    }

    private fun withTracePrefix(msg: String): String {
        val patchRedirect = FortunaLogger::class.java
        val patchResult = PatchProxy.proxy1Para(msg, this, patchRedirect, 67195)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        val traceId = FortunaTraceScope.currentTraceId()
        // An empty id means no trace element is active on this thread, so the message is left
        // without a prefix.
        return if (traceId.isNotEmpty()) "[trace:$traceId] $msg" else msg
    }

    private fun buildMsg(msg: String, pairs: Array<out Pair<String, Any?>>): String {
        val patchRedirect = FortunaLogger::class.java
        val patchResult = PatchProxy.proxy2Para(msg, pairs, this, patchRedirect, 67192)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        val base = withTracePrefix(msg)
        if (pairs.isEmpty()) return base
        // For example, msg "start" with trace id "abc" and pairs ("id" to 3, "ok" to null) gives
        // "[trace:abc] start | id=3 ok=null"; null values print as null.
        val params = pairs.joinToString(separator = " ") { (k, v) -> "$k=$v" }
        return "$base | $params"
    }

    public fun debug(tag: String, msg: String, vararg kvs: Pair<String, Any?>) {
        val patchRedirect = FortunaLogger::class.java
        if (PatchProxy.proxyVoid3Para(tag, msg, kvs, this, patchRedirect, 67174)) {
            return
        }
        // Because of the safe call, buildMsg is not evaluated when no logger is present, so
        // formatting costs nothing in that case.
        getLogger()?.d(tag, buildMsg(msg, kvs))
    }

    public fun info(tag: String, msg: String, vararg kvs: Pair<String, Any?>) {
        val patchRedirect = FortunaLogger::class.java
        if (PatchProxy.proxyVoid3Para(tag, msg, kvs, this, patchRedirect, 67181)) {
            return
        }
        getLogger()?.i(tag, buildMsg(msg, kvs))
    }

    public fun warn(tag: String, msg: String, t: Throwable, vararg kvs: Pair<String, Any?>) {
        val patchRedirect = FortunaLogger::class.java
        if (PatchProxy.proxyVoid4Para(tag, msg, t, kvs, this, patchRedirect, 67184)) {
            return
        }
        // warn and error also hand the Throwable to the logger along with the message.
        getLogger()?.w(tag, buildMsg(msg, kvs), t)
    }

    public fun error(tag: String, msg: String, t: Throwable, vararg kvs: Pair<String, Any?>) {
        val patchRedirect = FortunaLogger::class.java
        if (PatchProxy.proxyVoid4Para(tag, msg, t, kvs, this, patchRedirect, 67190)) {
            return
        }
        getLogger()?.e(tag, buildMsg(msg, kvs), t)
    }

    public fun verbose(tag: String, msg: String, vararg kvs: Pair<String, Any?>) {
        val patchRedirect = FortunaLogger::class.java
        if (PatchProxy.proxyVoid3Para(tag, msg, kvs, this, patchRedirect, 67188)) {
            return
        }
        getLogger()?.e(tag, buildMsg(msg, kvs))
    }

    public fun trace(tag: String, msg: String, vararg kvs: Pair<String, Any?>) {
        val patchRedirect = FortunaLogger::class.java
        if (PatchProxy.proxyVoid3Para(tag, msg, kvs, this, patchRedirect, 67183)) {
            return
        }
        getLogger()?.w(tag, buildMsg(msg, kvs))
    }
}

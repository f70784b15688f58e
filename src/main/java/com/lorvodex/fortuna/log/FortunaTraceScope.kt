/*
 * Keeps the current trace id in a thread-local and hands out a coroutine context element that
 * fills it. currentTraceId returns an empty string when nothing is set, and FortunaLogger treats
 * that as no trace.
 */
package com.lorvodex.fortuna.log

import com.lorvodex.robust.PatchProxy
import kotlin.coroutines.CoroutineContext

public object FortunaTraceScope {
    internal val traceLocal = ThreadLocal<String>()

    public fun currentTraceId(): String {
        val patchRedirect = FortunaTraceScope::class.java
        val patchResult = PatchProxy.proxy0Para(this, patchRedirect, 67348)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return traceLocal.get().orEmpty()
    }

    public fun createElement(traceIdProvider: () -> String): CoroutineContext.Element {
        val patchRedirect = FortunaTraceScope::class.java
        val patchResult = PatchProxy.proxy1Para(traceIdProvider, this, patchRedirect, 67353)
        if (patchResult.isSupported) {
            return patchResult.result as CoroutineContext.Element
        }
        // The provider is stored here, not called; it runs each time the coroutine resumes on a
        // thread.
        return TraceContextElement(traceLocal, traceIdProvider)
    }
}

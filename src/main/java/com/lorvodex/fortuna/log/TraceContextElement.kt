/*
 * Sets the shared trace thread-local while a coroutine runs on a thread and puts back the earlier
 * value when it leaves, through the kotlinx ThreadContextElement hooks.
 */
package com.lorvodex.fortuna.log

import com.lorvodex.robust.PatchProxy
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class TraceContextElement(
    private val threadLocal: ThreadLocal<String>,
    private val traceIdProvider: () -> String,
) : ThreadContextElement<String?> {

    override val key: CoroutineContext.Key<TraceContextElement> = Key

    override fun updateThreadContext(context: CoroutineContext): String? {
        val patchRedirect = TraceContextElement::class.java
        val patchResult = PatchProxy.proxy1Para(context, this, patchRedirect, 67395)
        if (patchResult.isSupported) {
            return patchResult.result as String?
        }
        val previous = threadLocal.get()
        // traceIdProvider is called on every resume, so the id can change between suspensions; the
        // returned previous value lets restore put it back.
        threadLocal.set(traceIdProvider())
        return previous
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String?) {
        val patchRedirect = TraceContextElement::class.java
        if (PatchProxy.proxyVoid2Para(context, oldState, this, patchRedirect, 67398)) {
            return
        }
        // A null old state means the thread had no value, so the entry is removed rather than set
        // to null.
        if (oldState == null) {
            threadLocal.remove()
        } else {
            threadLocal.set(oldState)
        }
    }

    /**
     * With the companion as key, a context holds at most one such element, and adding another
     * replaces it.
     */
    internal companion object Key : CoroutineContext.Key<TraceContextElement>
}

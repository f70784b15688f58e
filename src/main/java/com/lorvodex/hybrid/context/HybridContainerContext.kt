/*
 * Base context for a hybrid container. It holds a container type plus a view session id and a page
 * session id, both given out when the object is built. Each id comes from its own counter shared
 * across the process. The counter's value is written in hex and appended to one random prefix made
 * when the class loads. containers is a concurrent map open to all callers for looking up contexts
 * by key.
 */
package com.lorvodex.hybrid.context

import io.sentry.session.utils.SessionUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

open class HybridContainerContext {

    companion object {

        private val pageIdSequence = AtomicLong(0)
        private val viewIdSequence = AtomicLong(0)

        /**
         * One random prefix per process keeps ids from different runs apart, even when their
         * counters match.
         */
        private val sessionPrefix = UUID.randomUUID().toString().replace("-", "")

        val containers = ConcurrentHashMap<String, HybridContainerContext>()

        fun nextPageSessionId(): String {
            val pageId = synchronized(pageIdSequence) {
                // The check and the reset sit inside the lock so they happen together with the
                // increment. After 4095 is returned, the counter reads 4096, so the next call
                // resets it and returns 0.
                if (pageIdSequence.get() > 0xFFF) { // 1111 1111 1111
                    pageIdSequence.set(0)
                }
                pageIdSequence.getAndIncrement()
            }
            // If SessionUtils returns null, the caller gets an empty string.
            return SessionUtils.appendSessionValue(
                sessionPrefix,
                SessionUtils.formatSessionId(java.lang.Long.toHexString(pageId))
            ) ?: ""
        }

        fun nextViewSessionId(): String {
            val viewId = synchronized(viewIdSequence) {
                if (viewIdSequence.get() > 0xFFF)
                    viewIdSequence.set(0)
                viewIdSequence.getAndIncrement()
            }

            return SessionUtils.appendSessionValue(
                sessionPrefix,
                SessionUtils.formatSessionId(java.lang.Long.toHexString(viewId))
            ) ?: ""
        }

    }

    open var containerType: HybridContainerType = HybridContainerType.DEFAULT

    /**
     * Every new instance takes a fresh view id and then a fresh page id, so each one uses up a
     * value from both counters.
     */
    open var viewSessionId: String = nextViewSessionId()
    open var pageSessionId: String = nextPageSessionId()

}

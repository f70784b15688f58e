/*
 * Gives each hybrid container an identity for tracking: a page session id fixed at construction
 * and a container session id that can be replaced, both built from a per-process random id plus a
 * wrapping hex counter. A process-wide map indexes contexts by page session id. registerContext
 * must run before findContext or findByTimestamp can return a context, and unregisterContext drops
 * it again.
 */
package com.lorvodex.rn.tracker

import io.sentry.session.utils.SessionUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 容器上下文
 */
open class HybridContainerContext {

    /**
     * Drawn from the page counter once, when the object is built, and never changed, so it is the
     * stable key under which contextMap stores this context.
     */
    val pageSessionId: String = generatePageSessionId()

    /**
     * Drawn from a counter separate from the one behind pageSessionId; only renewSessionId and
     * resetSessionId replace it.
     */
    var sessionId: String = generateContainerSessionId()
        private set

    /**
     * Stays 0 until registerContext sets it; findByTimestamp matches on this value.
     */
    var timestamp: Long = 0L

    var type: HybridContainerType = HybridContainerType.DEFAULT

    companion object {

        private val contextCounter = AtomicLong(0)

        private val pageContextCounter = AtomicLong(0)

        /**
         * Created once per class load with hyphens stripped, and used as the prefix of every id
         * this class builds.
         */
        private val processSessionId: String = UUID.randomUUID().toString().replace("-", "")

        private val contextMap = ConcurrentHashMap<String, HybridContainerContext>()

        /**
         * 生成新的session id
         * @return session id
         */
        fun generateContainerSessionId(): String {
            // Keeps the counter within 0..4095: once 4095 is handed out the counter holds 4096, so
            // the next call resets it and hands out 0, and ids repeat after 4096 calls.
            if (contextCounter.get() > 4095L) {
                contextCounter.set(0)
            }
            // If SessionUtils yields null, the id becomes an empty string.
            return SessionUtils.appendSessionValue(
                processSessionId,
                SessionUtils.formatSessionId(
                    java.lang.Long.toHexString(
                        contextCounter.getAndIncrement()
                    )
                )
            ) ?: ""
        }

        /**
         * 生成新的page session id
         * @return page session id
         */
        fun generatePageSessionId(): String {
            // Wraps in the same way as the container counter, independently of it.
            if (pageContextCounter.get() > 4095L) {
                pageContextCounter.set(0)
            }
            return SessionUtils.appendSessionValue(
                processSessionId,
                SessionUtils.formatSessionId(
                    java.lang.Long.toHexString(
                        pageContextCounter.getAndIncrement()
                    )
                )
            ) ?: ""
        }

        /**
         * 注册Context
         * @param context 容器上下文
         */
        fun registerContext(timestamp: Long, context: HybridContainerContext) {
            context.timestamp = timestamp
            // Keyed by pageSessionId, so registering another context with the same id replaces the
            // first.
            contextMap[context.pageSessionId] = context
        }

        /**
         * 通过page session id 查找Context
         * @param pageSessionId Page Session Id
         * @return 容器上下文
         */
        fun findContext(pageSessionId: String?): HybridContainerContext? {
            if (pageSessionId == null) {
                return null
            } else {
                return contextMap[pageSessionId]
            }
        }

        /**
         * Scans all registered contexts; if several share the timestamp, whichever the map
         * iterates first is returned.
         */
        fun findByTimestamp(timestamp: Long?): HybridContainerContext? {
            if (timestamp == null) {
                return null
            } else {
                for (one in contextMap.values) {
                    if (one.timestamp == timestamp) {
                        return one
                    }
                }
                return null
            }
        }

        /**
         * 取消注册Context
         * @param pageSessionId Page Session Id
         */
        fun unregisterContext(pageSessionId: String) {
            contextMap.remove(pageSessionId)
        }

    }

    /**
     * Does the same as resetSessionId but also returns the new id.
     */
    fun renewSessionId(): String {
        sessionId = generateContainerSessionId()
        return sessionId
    }

    fun resetSessionId() {
        sessionId = generateContainerSessionId()
    }
}

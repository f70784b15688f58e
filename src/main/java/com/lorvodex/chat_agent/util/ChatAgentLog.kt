/*
 * Logs ChatAgent messages separately for each business type. Each level method builds a tag from
 * "ChatAgent" and the type key, writes to XHSLog, and then forwards the same tag, message and
 * throwable to an optional observer. Instances are cached per key in the companion, so
 * forBusinessType returns one shared logger per key, and an observer set on it applies to every
 * caller using that key. The short aliases d, i, w and e delegate to the tagged methods.
 */
package com.lorvodex.chat_agent.util

import com.lorvodex.chat_agent.ChatAgent
import com.lorvodex.chat_agent.ChatAgentBusinessType
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

/**
 * ChatAgent 统一日志工具（按 ChatAgentBusinessType 隔离）
 * - 输出到 XHSLog
 * - 可选：通过 Observer 转发到外部日志系统
 */
class ChatAgentLog private constructor(
    private val businessType: ChatAgentBusinessType,
) {
    /** 日志观察者；为 null 时不做外部分发。 */
    @Volatile
    var observer: Observer? = null

    /**
     * The volatile observer is read once, so setting it to null concurrently cannot break the
     * call. A throwing observer is caught and reported straight to XHSLog rather than dispatched
     * again, which avoids recursion.
     */
    private fun dispatch(level: Level, tag: String, msg: String, t: Throwable? = null) {
        val ob = observer ?: return
        runCatching { ob.onLog(level, tag, msg, t) }
            .onFailure {
                XHSLog.errorAppLogWithThrowable(
                    buildTag("Observer"),
                    "observer.onLog failed",
                    it
                )
            }
    }

    /**
     * A null or empty tag gives "ChatAgent-<key>", and any other tag is appended. For example, key
     * "voice" with tag "Net" gives "ChatAgent-voice-Net".
     */
    private fun buildTag(tag: String?): String {
        return if (tag.isNullOrEmpty()) {
            "ChatAgent-${businessType.key}"
        } else {
            "ChatAgent-${businessType.key}-$tag"
        }
    }

    fun debug(msg: String) {
        val tag = buildTag(null)
        XHSLog.debugAppLog(tag, msg)
        dispatch(Level.DEBUG, tag, msg)
    }

    fun debugWithTag(tag: String, msg: String) {
        val fullTag = buildTag(tag)
        XHSLog.debugAppLog(fullTag, msg)
        dispatch(Level.DEBUG, fullTag, msg)
    }

    fun infoWithTag(tag: String, msg: String) {
        val fullTag = buildTag(tag)
        XHSLog.infoAppLog(fullTag, msg)
        dispatch(Level.INFO, fullTag, msg)
    }

    fun warnWithTag(tag: String, msg: String) {
        val fullTag = buildTag(tag)
        XHSLog.warnAppLog(fullTag, msg)
        dispatch(Level.WARN, fullTag, msg)
    }

    fun d(tag: String, message: String) = debugWithTag(tag, message)

    fun debug(tag: String, msg: String) = debugWithTag(tag, msg)

    fun info(msg: String) {
        val fullTag = buildTag(null)
        XHSLog.infoAppLog(fullTag, msg)
        dispatch(Level.INFO, fullTag, msg)
    }

    fun info(tag: String, msg: String) = infoWithTag(tag, msg)

    fun warn(tag: String, msg: String) = warnWithTag(tag, msg)

    fun i(tag: String, msg: String) = infoWithTag(tag, msg)

    fun w(tag: String, msg: String) = warnWithTag(tag, msg)

    /**
     * Unlike errorWithThrowable, this overload passes the throwable only to the observer; XHSLog
     * receives just the message.
     */
    fun w(tag: String, msg: String, t: Throwable?) {
        val fullTag = buildTag(tag)
        XHSLog.warnAppLog(fullTag, msg)
        dispatch(Level.WARN, fullTag, msg, t)
    }

    fun e(tag: String, msg: String, t: Throwable? = null) = error(tag, msg, t)

    /**
     * The path is chosen by t: when t is null, a plain error is logged; otherwise the throwable is
     * logged along with the message.
     */
    fun error(tag: String, msg: String, t: Throwable? = null) =
        if (t == null) errorWithTag(tag, msg) else errorWithThrowable(tag, msg, t)

    fun warn(msg: String) {
        val fullTag = buildTag(null)
        XHSLog.warnAppLog(fullTag, msg)
        dispatch(Level.WARN, fullTag, msg)
    }

    fun errorWithTag(tag: String, msg: String) {
        val fullTag = buildTag(tag)
        XHSLog.errorAppLog(fullTag, msg)
        dispatch(Level.ERROR, fullTag, msg)
    }

    fun error(msg: String) {
        val fullTag = buildTag(null)
        XHSLog.errorAppLog(fullTag, msg)
        dispatch(Level.ERROR, fullTag, msg)
    }

    fun errorWithThrowable(tag: String, msg: String, throwable: Throwable) {
        val fullTag = buildTag(tag)
        XHSLog.errorAppLogWithThrowable(fullTag, msg, throwable)
        dispatch(Level.ERROR, fullTag, msg, throwable)
    }

    fun errorWithTagThrowable(tag: String, throwable: Throwable) {
        // A throwable without a message is logged with an empty message string.
        val msg = throwable.message.orEmpty()
        errorWithThrowable(
            tag,
            msg,
            throwable
        )
    }

    /**
     * Uses the untagged base tag. This is the method that the executor factory's coroutine
     * exception handler calls.
     */
    fun logException(throwable: Throwable) {
        val msg = throwable.message.orEmpty()
        val tag = buildTag(null)
        XHSLog.errorAppLogWithThrowable(tag, msg, throwable)
        dispatch(Level.ERROR, tag, msg, throwable)
    }

    /**
     * 延迟构建的调试日志：仅在日志开关开启时才计算并输出。
     */
    fun debugLazy(tag: String, msg: () -> String) {
        // msg() is evaluated only when ChatAgent.isEnabled() returns true, so costly strings are
        // skipped otherwise. The other methods log regardless of this switch.
        if (isEnabled) {
            debugWithTag(
                tag,
                msg()
            )
        }
    }

    /**
     * 外部日志观察接口：用于把日志转发到外部日志系统。
     */
    interface Observer {
        fun onLog(level: Level, tag: String, msg: String, throwable: Throwable? = null)
    }

    enum class Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    companion object {
        /** 简单的进程内按业务类型复用的日志实例缓存 */
        private val loggers = ConcurrentHashMap<String, ChatAgentLog>()

        /**
         * Loggers are keyed by the type's key, so types with equal keys share one logger and its
         * observer.
         */
        fun forBusinessType(type: ChatAgentBusinessType): ChatAgentLog {
            val key = type.key
            // Under a race, getOrPut may construct an extra instance, but every caller receives
            // the one that was stored for the key.
            return loggers.getOrPut(key) { ChatAgentLog(type) }
        }

        /**
         * 日志输出保护开关
         */
        private val isEnabled: Boolean
            get() = ChatAgent.isEnabled()
    }

    /**
     * Reads the switch fresh from ChatAgent.isEnabled() on every call; the result is never cached.
     */
    fun isEnable(): Boolean = isEnabled
}

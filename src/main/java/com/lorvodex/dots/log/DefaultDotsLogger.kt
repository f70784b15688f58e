/*
 * Implements DotsLogger by forwarding every call to a ChatAgentLog scoped to DotsBusinessType.
 * Each method maps to the matching level of that log.
 */
package com.lorvodex.dots.log

import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.DotsBusinessType

object DefaultDotsLogger : DotsLogger {
    /**
     * Created once, when the object is first initialised, and shared by all callers.
     */
    private val logger: ChatAgentLog = ChatAgentLog.forBusinessType(DotsBusinessType)

    override fun d(tag: String, msg: String) {
        logger.debugWithTag(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        logger.errorWithTag(tag, msg)
    }

    override fun e(tag: String, msg: String, throwable: Throwable) {
        logger.errorWithThrowable(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String) {
        logger.infoWithTag(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        logger.warnWithTag(tag, msg)
    }

    /**
     * Logs at error level with only the tag and the throwable, without a message.
     */
    override fun logThrowable(tag: String, throwable: Throwable) {
        logger.errorWithTagThrowable(tag, throwable)
    }
}

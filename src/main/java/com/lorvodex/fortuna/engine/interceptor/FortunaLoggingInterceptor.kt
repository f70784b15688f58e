/*
 * Logs pipeline calls at debug level: willInvoke stores a start time in the invocation's extra
 * map, and didInvoke reads it back to log the elapsed milliseconds plus any error message. Both
 * resolve the target in the same way, so the start and end lines name the same thing.
 */
package com.lorvodex.fortuna.engine.interceptor

import com.lorvodex.fortuna.log.FortunaLogger

/**
 * Fortuna 观察型拦截器：记录关键管道执行耗时。
 */
class FortunaLoggingInterceptor : BaseInterceptor() {

    override val name: String = "FortunaLoggingInterceptor"
    /**
     * Zero sorts ahead of interceptors that keep the interface default of 100.
     */
    override var priority: Int = 0

    override fun willInvoke(invocation: FortunaInvocation) {
        invocation.extra["_logging_start_time"] = System.currentTimeMillis()
        val target = invocation.targetIdentifier 
            ?: invocation.extra["kind"] 
            ?: invocation.extra["tool_name"] 
            ?: invocation.extra["action"]
            ?: "unknown"
        FortunaLogger.debug("FortunaPipeline", "[${invocation.pipelineKind}] ▶ $target")
    }

    override fun didInvoke(invocation: FortunaInvocation, result: Any?, error: Throwable?) {
        // If willInvoke never stored a start time for this invocation, no end line is logged.
        val start = invocation.extra["_logging_start_time"] as? Long ?: return
        val duration = System.currentTimeMillis() - start
        val target = invocation.targetIdentifier 
            ?: invocation.extra["kind"] 
            ?: invocation.extra["tool_name"] 
            ?: invocation.extra["action"]
            ?: "unknown"
        val errorMsg = if (error != null) " ERROR: ${error.message}" else ""
        FortunaLogger.debug("FortunaPipeline", "[${invocation.pipelineKind}] ◀ $target (${duration}ms)$errorMsg")
    }

    // 不改变流程，直接执行 proceed
    override suspend fun doAround(invocation: FortunaInvocation, proceed: suspend () -> Unit) {
        proceed()
    }

    companion object
}

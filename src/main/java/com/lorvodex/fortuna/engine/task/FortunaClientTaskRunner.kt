/*
 * Implements the client-side task runner as an inert IFortunaTaskRunner. start, cancel,
 * sendToolCallResult and sendUserIntent all return without acting. processSmartMessage only writes
 * a trace log line. Tool-related calls fall back to the interface's default implementations.
 */
package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.IFortunaRuntimeEngine
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.TransportService
import kotlinx.coroutines.CoroutineDispatcher

/**
 * ClientTaskRunner：端侧 Runner
 *
 * 不处理 Smart 消息，启动、工具调用结果与用户意图均不做处理；
 * 工具相关调用沿用接口的默认实现。
 */
class FortunaClientTaskRunner : IFortunaTaskRunner {

    /**
     * kind and role have no initial value; reading either before an outside assignment throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var kind: FortunaTaskRunnerKind
    override lateinit var role: FortunaTaskRunnerRole

    override fun start(
        session: FortunaSession,
        engine: IFortunaRuntimeEngine,
        engineDispatcher: CoroutineDispatcher,
        onError: (Throwable) -> Unit
    ) {
        // 无需启动任何后台任务
    }

    override fun cancel() {
        // No-op: 无后台协程需要取消
    }

    override suspend fun processSmartMessage(
        message: ByteArray,
        transportService: TransportService,
        streamId: String
    ) {
        // The incoming message bytes, transportService and streamId are discarded after this trace
        // line.
        FortunaLogger.trace("ClientTaskRunner", "ClientTaskRunner does not support processSmartMessage")
    }

    /**
     * The tool result and callId are dropped here, and nothing is sent.
     */
    override fun sendToolCallResult(result: ToolExecResult, callId: String) {
    }

    override fun sendUserIntent(query: String, extras: Map<String, Any?>) {
    }

    companion object
}

package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.IFortunaRuntimeEngine
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.transport.TransportService
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Task runner contract.
 *
 * A task runner knows how to:
 *  - start / cancel runs,
 *  - run tools,
 *  - send user intent / tool results.
 */
interface IFortunaTaskRunner {

    /** Kind of this runner. */
    val kind: FortunaTaskRunnerKind

    /** Role of this runner (primary or sub runner). */
    val role: FortunaTaskRunnerRole

    /**
     * Starts the runner for [session] and [engine].
     */
    fun start(
        session: FortunaSession,
        engine: IFortunaRuntimeEngine,
        engineDispatcher: CoroutineDispatcher,
        onError: (Throwable) -> Unit
    )

    /** Cancels the runner. */
    fun cancel()

    /**
     * Cancels the runner.
     * Default implementation cancels immediately.
     */
    suspend fun cancelAfter(timeMillis: Long) { cancel() }

    /**
     * Execute a tool by [name] with [args].
     *
     * Default implementation returns a "not supported" error result — override in runners
     * that can execute tools.
     */
    suspend fun runTool(name: String, args: Map<String, Any?>): ToolExecResult =
        ToolExecResult.ofError("NOT_SUPPORTED", "runTool not supported by ${kind.name}")

    /**
     * Execute a tool with an explicit [ToolExecContext].
     * Default implementation runs the tool with the context's args.
     */
    suspend fun runToolWithContext(toolName: String, ctx: ToolExecContext): ToolExecResult =
        runTool(toolName, ctx.args)

    /**
     * Look up a tool executor by name without executing it.
     *
     * Default returns null — only override where a tool registry is accessible.
     */
    fun findTool(name: String): IToolExecutor? = null

    /**
     * Push a tool-call result back to the server.
     */
    fun sendToolCallResult(result: ToolExecResult, callId: String)

    /** Send user-intent / user-message payload to the server. */
    fun sendUserIntent(query: String, extras: Map<String, Any?> = emptyMap())

    /**
     * Process a smart message through the runner-specific pipeline.
     */
    suspend fun processSmartMessage(
        bytes: ByteArray,
        transportService: TransportService,
        sessionId: String,
    )
}

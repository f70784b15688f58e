/*
 * Runs tools on the device and keeps tool results local instead of sending them anywhere. start
 * stores the session and engine, which runTool uses to build each tool's context, and the command
 * router gets the engine from the same field. attachTransport installs an event handler that
 * forwards each transport event to the command router with the current value of the sending flag.
 * processSmartMessage raises that flag only while it injects received bytes into a transport.
 * cancel detaches the handler and clears all stored references.
 */
package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.IFortunaEngineInternal
import com.lorvodex.fortuna.engine.IFortunaRuntimeEngine
import com.lorvodex.fortuna.engine.command.FortunaCommandRouter
import com.lorvodex.fortuna.engine.pipeline.FortunaToolPipeline
import com.lorvodex.fortuna.engine.tool.IFortunaToolRegistry
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.TransportService
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Task runner that executes tools locally and handles tool results on the device
 * instead of sending them to a server.
 */
class FortunaLoopbackTaskRunner(
    private val toolRegistry: IFortunaToolRegistry,
    private val toolPipeline: FortunaToolPipeline,
    private val commandRouter: FortunaCommandRouter
) : IFortunaTaskRunner {

    override val kind: FortunaTaskRunnerKind = FortunaTaskRunnerKind.LOOPBACK
    override val role: FortunaTaskRunnerRole = FortunaTaskRunnerRole.PRIMARY
    private val isPrimary: Boolean = true

    private var session: FortunaSession? = null
    private var engine: IFortunaRuntimeEngine? = null
    private var transport: TransportService? = null

    @Volatile
    private var sending = false

    fun attachTransport(transportService: TransportService) {
        transport = transportService
        transportService.setEventHandler { event ->
            val engineInternal = engine as? IFortunaEngineInternal ?: return@setEventHandler
            commandRouter.dispatch(event, engineInternal, sending)
        }
    }

    override fun start(
        session: FortunaSession,
        engine: IFortunaRuntimeEngine,
        engineDispatcher: CoroutineDispatcher,
        onError: (Throwable) -> Unit
    ) {
        this.session = session
        this.engine = engine
        FortunaLogger.info("LoopbackTaskRunner", "LoopbackTaskRunner started for session ${session.sessionId}")
    }

    /**
     * Cancels at once whatever timeMillis is.
     */
    override suspend fun cancelAfter(timeMillis: Long) {
        cancel()
    }

    override fun cancel() {
        // The handler is removed before the references are cleared, so the transport stops calling
        // into this runner.
        transport?.setEventHandler(null)
        transport = null
        session = null
        engine = null
    }

    override suspend fun runTool(name: String, args: Map<String, Any?>): ToolExecResult {
        val executor = toolRegistry.find(name)
            ?: return ToolExecResult.ofError("TOOL_ERROR", "Tool '$name' not found")
        // Before start or after cancel, the tool runs with an empty session id and a null session
        // and trace context.
        val sessionId = session?.sessionId ?: ""
        // The context always has an empty call id, because runTool has no server call to answer.
        val ctx = ToolExecContext(
            callId = "",
            args = args,
            sessionId = sessionId,
            session = session,
            traceContext = session?.traceContext
        )
        return toolPipeline.execute(executor, ctx)
    }

    override fun findTool(name: String): IToolExecutor? = toolRegistry.find(name)

    /**
     * The result is only logged; nothing is sent.
     */
    override fun sendToolCallResult(result: ToolExecResult, callId: String) {
        FortunaLogger.debug("LoopbackTaskRunner", "LoopbackTaskRunner: tool result for $callId handled locally")
    }

    override fun sendUserIntent(query: String, extras: Map<String, Any?>) {
        // Loopback has no transport, so user intent is a no-op
        FortunaLogger.trace("LoopbackTaskRunner", "LoopbackTaskRunner does not support sendUserIntent (no transport)")
    }

    override suspend fun processSmartMessage(bytes: ByteArray, transportService: TransportService, sessionId: String) {
        sending = true
        // The finally block clears the flag even if injection throws.
        try {
            transportService.injectReceivedData(bytes, sessionId)
        } finally {
            sending = false
        }
    }
}

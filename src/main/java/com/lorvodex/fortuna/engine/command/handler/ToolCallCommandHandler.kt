/*
 * Handles TOOL_CALL commands by reading a tool name and arguments from the envelope payload,
 * emitting a received event, tracking the call and then running the tool through the task runner.
 * In SERIAL mode the run goes through the engine's runSuspending; otherwise it runs directly in
 * the caller's coroutine. The engine's round limit is 1 while the tool runs and is set back to -1
 * afterwards. Timeouts and thrown exceptions become error results, and each non-pending result is
 * handed to completeToolCall with its call id.
 */
package com.lorvodex.fortuna.engine.command.handler

import com.lorvodex.fortuna.FortunaToolCallExecutionMode
import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.task.IFortunaTaskRunner
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.log.FortunaLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

open class ToolCallCommandHandler(
    private val taskRunner: IFortunaTaskRunner,
) : ICommandHandler {

    override val kinds: Set<String> = setOf("TOOL_CALL")

    override suspend fun handle(context: FortunaCommandContext) {
        val envelope = context.envelope
        // A missing payload, missing data or non-string name ends the command silently, before any
        // event or log entry.
        val payload = envelope.payload ?: return
        val data = payload.data ?: return

        val toolName = data["name"] as? String ?: return
        @Suppress("UNCHECKED_CAST")
        val args = data["args"] as? Map<String, Any?> ?: emptyMap()
        val callId = envelope.callId

        FortunaLogger.info("FTrace", "tool.received", "tool" to toolName, "callId" to callId)
        context.engine.emitEvent(
            com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent(
                stage = FortunaEventStage.TOOL_CALL_RECEIVED,
                toolName = toolName,
                toolCallId = callId,
            )
        )

        context.engine.trackEvent(toolName, args, callId)
        context.engine.setRoundLimit(1)
        // The finally block restores the round limit to -1 even when execution throws or is
        // cancelled.
        try {
            if (context.engine.toolCallExecutionMode == FortunaToolCallExecutionMode.SERIAL) {
                context.engine.runSuspending { executeTool(context, toolName, args, callId) }
            } else {
                executeTool(context, toolName, args, callId)
            }
        } finally {
            context.engine.setRoundLimit(-1)
        }
    }

    private suspend fun executeTool(
        context: FortunaCommandContext,
        toolName: String,
        args: Map<String, Any?>,
        callId: String,
    ) {
        val toolMeta = taskRunner.findTool(toolName)
        // With no tool metadata, 0 is passed in; a null answer from waitForResult means the run
        // has no timeout.
        val timeoutMs: Long? = context.engine.waitForResult(toolMeta?.timeoutMs ?: 0L)
        // Injected commands are reported as "user" and all others as "runtime" when the call is
        // completed.
        val source = if (context.injected) "user" else "runtime"
        context.engine.emitEvent(
            FortunaRuntimeEvent(
                stage = FortunaEventStage.TOOL_EXECUTION_STARTED,
                toolName = toolName,
                toolCallId = callId,
            )
        )
        FortunaLogger.info(
            "FTrace", "tool.execute.start",
            "tool" to toolName, "callId" to callId, "timeoutMs" to (timeoutMs ?: 0L),
        )

        val execContext = ToolExecContext(
            callId = callId,
            args = args,
            sessionId = context.engine.sessionId,
            traceContext = context.engine.session?.traceContext,
            session = context.engine.session,
        )

        val result = try {
            if (timeoutMs != null) {
                withTimeoutOrNull(timeoutMs) {
                    taskRunner.runToolWithContext(toolName, execContext)
                } ?: run {
                    FortunaLogger.trace(
                        "FTrace", "tool.timeout",
                        "tool" to toolName, "callId" to callId, "timeoutMs" to timeoutMs,
                    )
                    // For example, a 5000 ms limit that expires yields a TIMEOUT error result
                    // instead of an exception.
                    ToolExecResult.ofError("TIMEOUT", "Tool '$toolName' timed out after ${timeoutMs}ms")
        }
            } else {
                taskRunner.runToolWithContext(toolName, execContext)
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so it propagates instead of being turned into a TOOL_ERROR
            // result.
            if (e is CancellationException) throw e
            FortunaLogger.error("ToolCallHandler", "Tool '$toolName' threw exception: ${e.message}", e)
            ToolExecResult.ofError("TOOL_ERROR", "Tool '$toolName' exception: ${e.message}")
        }

        // A pending result returns here without calling completeToolCall for this call id.
        if (result.status == "pending") {
            FortunaLogger.debug("ToolCallHandler", "Tool '$toolName' pending (SERVER/LLM)")
            return
        }

        context.engine.completeToolCall(callId, toolName, result, source)
    }

    companion object
}

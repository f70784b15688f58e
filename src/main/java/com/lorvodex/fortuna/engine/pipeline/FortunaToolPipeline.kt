/*
 * Runs one tool call through optional authorization, a sync-mode capability check, runtime-guard
 * sanitizing of arguments, the TOOL interceptor chain and finally the executor's callback,
 * returning a ToolExecResult. execute is the entry point: an evaluator's DEGRADE decision is
 * routed to handleFallback. handleFallback may re-enter execute with a registry fallback tool
 * marked as an auth retry, call executeAuthorized with stripped arguments, or return canned data.
 * executeAuthorized wraps executeTool, which turns the executor's callback into a suspending call.
 */
package com.lorvodex.fortuna.engine.pipeline

import com.lorvodex.fortuna.engine.auth.FortunaAuthEvaluator
import com.lorvodex.fortuna.engine.auth.model.AuthDecision
import com.lorvodex.fortuna.engine.auth.model.FallbackAction
import com.lorvodex.fortuna.engine.guard.IFortunaRuntimeGuard
import com.lorvodex.fortuna.engine.interceptor.FortunaInterceptorChain
import com.lorvodex.fortuna.engine.interceptor.FortunaInvocation
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptorRegistry
import com.lorvodex.fortuna.engine.tool.IFortunaToolRegistry
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.log.FortunaLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * A null authEvaluator skips authorization entirely, and a null toolRegistry makes every
 * UseFallbackTool degrade end in a not-found error.
 */
class FortunaToolPipeline(
    private val interceptorRegistry: IFortunaInterceptorRegistry,
    private val authEvaluator: FortunaAuthEvaluator?,
    private val runtimeGuard: IFortunaRuntimeGuard,
    private val toolRegistry: IFortunaToolRegistry?,
    private val engineMode: FortunaEngineMode
) {

    suspend fun execute(
        executor: IToolExecutor,
        ctx: ToolExecContext
    ): ToolExecResult {
        authEvaluator?.let { evaluator ->
            val toolCallCtx = ctx.session ?: return ToolExecResult.ofError("SESSION_NULL", "Session is required for auth evaluation")
            val authResult = evaluator.evaluate(executor, ctx.args, toolCallCtx)

            when (authResult.decision) {
                AuthDecision.DENY -> {
                    FortunaLogger.info(
                        TAG_TRACE, KEY_TOOL_AUTH,
                        KEY_TOOL to executor.name,
                        KEY_DECISION to DECISION_DENY,
                        KEY_REASON to (authResult.reason ?: "")
                    )
                    return ToolExecResult.ofError("PERMISSION_DENIED", authResult.reason ?: "Permission denied")
                }
                AuthDecision.DEGRADE -> {
                    // isAuthRetry is set only when handleFallback re-enters execute, so a fallback
                    // tool that degrades again is refused, which limits fallback to a single hop.
                    if (ctx.isAuthRetry) {
                        FortunaLogger.trace(TAG, "Secondary degrade denied for '${executor.name}'")
                        return ToolExecResult.ofError(
                            "PERMISSION_DENIED",
                            "Fallback tool '${executor.name}' secondary degrade denied"
                        )
                    }
                    FortunaLogger.info(
                        TAG_TRACE, KEY_TOOL_AUTH,
                        KEY_TOOL to executor.name,
                        KEY_DECISION to DECISION_DEGRADE,
                        KEY_REASON to (authResult.reason ?: "")
                    )
                    val fallbackAction = authResult.fallbackAction
                        ?: return ToolExecResult.ofError("PERMISSION_DENIED", "Degrade action not specified")
                    return handleFallback(fallbackAction, executor, ctx)
                }
                AuthDecision.CONSENT -> {
                    // The evaluator is not expected to return CONSENT here, so it is treated as a
                    // denial rather than resolved.
                    FortunaLogger.verbose(TAG, "Unexpected CONSENT from evaluator for tool '${executor.name}'")
                    return ToolExecResult.ofError("PERMISSION_DENIED", "Unexpected consent state")
                }
                AuthDecision.ALLOW -> { /* continue to execution */ }
            }
        }

        // This check runs after authorization, so a denied or degraded tool reports its auth
        // outcome even when it is not sync-capable.
        if (engineMode == FortunaEngineMode.SYNC && !executor.isSyncCapable) {
            FortunaLogger.verbose(
                TAG,
                "sync mode: tool '${executor.name}' isSyncCapable=false, refusing to execute"
            )
            return ToolExecResult.ofError(
                "TOOL_NOT_SYNC_CAPABLE",
                "Tool '${executor.name}' isSyncCapable=false; not supported in sync mode."
            )
        }

        return executeAuthorized(executor, ctx)
    }

    private suspend fun executeAuthorized(
        executor: IToolExecutor,
        ctx: ToolExecContext
    ): ToolExecResult {
        val guardedArgs = runtimeGuard.sanitizeToolArgs(ctx.args)
        // A null from the guard means rejection; otherwise the identity check below copies the
        // context only when the guard returned a different map.
        if (guardedArgs == null) {
            FortunaLogger.trace(TAG, "Runtime guard rejected args for tool '${executor.name}'")
            return ToolExecResult.ofError("GUARD_ARGS_REJECTED", "Tool args rejected by runtime guard")
        }
        val guardedCtx = if (guardedArgs !== ctx.args) ctx.copy(args = guardedArgs) else ctx

        val interceptors = interceptorRegistry.getInterceptors(FortunaPipelineType.TOOL)
        // 清洗后若 args 发生变更，携带变更后的 args。
        val invocation = FortunaInvocation(
            pipelineKind = FortunaPipelineType.TOOL,
            payload = guardedCtx,
            traceContext = guardedCtx.traceContext,
            session = guardedCtx.session,
            targetIdentifier = executor.name,
            extra = mutableMapOf("tool_name" to executor.name, "call_id" to guardedCtx.callId)
        )

        val chain = FortunaInterceptorChain(interceptors)
        // The lambda is the terminal step after all interceptors; any chain result that is not a
        // ToolExecResult, including null, becomes CHAIN_ERROR, and even that result still passes
        // through sanitizeToolResult.
        val raw = chain.run(invocation) {
            executeTool(executor, guardedCtx)
        } as? ToolExecResult ?: ToolExecResult.ofError("CHAIN_ERROR", "Unexpected chain result")
        return runtimeGuard.sanitizeToolResult(raw)
    }

    private suspend fun executeTool(
        executor: IToolExecutor,
        ctx: ToolExecContext
    ): ToolExecResult {
        return suspendCancellableCoroutine { cont ->
            val callbackFired = AtomicBoolean(false)
            // callbackFired is shared with the cancellation handler so that whichever happens
            // first wins: a callback arriving after cancellation is dropped, and a second callback
            // is ignored.
            executor.execute(ctx) { res ->
                if (callbackFired.compareAndSet(false, true) && cont.isActive) {
                    // A failing resume is logged here instead of being thrown back into the
                    // executor's callback.
                    runCatching { cont.resume(res) }
                        .onFailure { e ->
                            FortunaLogger.warn(
                                TAG,
                                "tool resume failed: name=${executor.name}, callId=${ctx.callId}",
                                e
                            )
                        }
                }
            }
            // The handler is registered after execute is called; if the executor already answered
            // synchronously, the flag is set and onCancel is not invoked.
            cont.invokeOnCancellation { cause ->
                if (callbackFired.compareAndSet(false, true)) {
                    FortunaLogger.debug(
                        TAG,
                        "tool cancelled: name=${executor.name}, callId=${ctx.callId}, cause=$cause"
                    )
                    executor.onCancel(ctx.callId)
                }
            }
        }
    }

    private suspend fun handleFallback(
        action: FallbackAction,
        executor: IToolExecutor,
        ctx: ToolExecContext
    ): ToolExecResult {
        return when (action) {
            is FallbackAction.UseFallbackTool -> {
                FortunaLogger.debug(TAG, "Degrade: UseFallbackTool '${action.toolName}'")
                val fallbackExecutor = toolRegistry?.find(action.toolName)
                if (fallbackExecutor != null) {
                    // The fallback tool goes back through the full execute path, so it is
                    // authorized again, this time with isAuthRetry true.
                    execute(fallbackExecutor, ctx.copy(isAuthRetry = true))
                } else {
                    FortunaLogger.trace(TAG, "Fallback tool '${action.toolName}' not found in registry")
                    ToolExecResult.ofError("PERMISSION_DENIED", "Fallback tool '${action.toolName}' not found")
                }
            }
            is FallbackAction.StripParams -> {
                FortunaLogger.debug(TAG, "Degrade: StripParams ${action.paramsToRemove}")
                // This branch bypasses the sync check in execute, because DEGRADE returns before
                // reaching it, so the check is repeated here.
                if (engineMode == FortunaEngineMode.SYNC && !executor.isSyncCapable) {
                    return ToolExecResult.ofError(
                        "TOOL_NOT_SYNC_CAPABLE",
                        "Tool '${executor.name}' isSyncCapable=false; not supported in sync mode."
                    )
                }
                // For example, args {a, b, c} with paramsToRemove [b] leave {a, c}; these still
                // pass the runtime guard and interceptors but are not re-authorized.
                val strippedArgs = ctx.args.filterKeys { it !in action.paramsToRemove }
                executeAuthorized(executor, ctx.copy(args = strippedArgs))
            }
            is FallbackAction.ReturnFallbackResult -> {
                FortunaLogger.debug(TAG, "Degrade: ReturnFallbackResult")
                // The fallback data is returned directly, without running any tool, guard
                // sanitizing or interceptor.
                ToolExecResult.ofSuccess(action.fallbackData)
            }
        }
    }

    /**
     * TAG_TRACE and the KEY and DECISION constants form the structured tool.auth trace records
     * logged for DENY and DEGRADE.
     */
    private companion object {
        const val TAG = "ToolPipeline"
        const val TAG_TRACE = "FTrace"
        const val KEY_TOOL_AUTH = "tool.auth"
        const val KEY_TOOL = "tool"
        const val KEY_DECISION = "decision"
        const val KEY_REASON = "reason"
        const val DECISION_DENY = "DENY"
        const val DECISION_DEGRADE = "DEGRADE"
    }
}

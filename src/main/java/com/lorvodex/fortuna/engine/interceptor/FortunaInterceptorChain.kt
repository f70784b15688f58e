/*
 * Wraps one suspend call with every interceptor that applies to the invocation, ordered by
 * ascending priority. Before, around and after hooks each get their own copy of the invocation
 * tagged with that stage. The source's return value reaches the caller through a captured local
 * that the innermost layer writes. Failures thrown by will and did hooks are logged and swallowed,
 * except cancellation. The after hooks run in a finally block, so they fire on success, failure
 * and cancellation alike.
 */
package com.lorvodex.fortuna.engine.interceptor

import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.CancellationException

/**
 * FortunaInterceptorChain - Interceptor execution engine
 *
 * Executes interceptors in a layered pattern:
 * 1. willInvoke() called for all (before pipeline)
 * 2. Layered execution (around): outermost → innermost → source → innermost → outermost
 * 3. didInvoke() called for all (after pipeline)
 */
class FortunaInterceptorChain(
    private val interceptors: List<IFortunaInterceptor>
) {
    @OptIn(DangerousInterceptorApi::class)
    suspend fun run(invocation: FortunaInvocation, function: suspend () -> Any?): Any? {
        // Sorting happens before filtering, and sortedBy is stable, so interceptors with equal
        // priority keep their list order.
        val sorted = interceptors
            .sortedBy { it.priority }
            .filter { it.appliesTo(invocation) }

        // Only the source lambda writes this, so if an interceptor never calls its next layer, run
        // returns null.
        var result: Any? = null
        var errorThrown: Throwable? = null

        try {
            // Phase 1: willInvoke for all
            val willInvocation = invocation.copy(stage = FortunaInterceptStage.BEFORE)
            for (i in sorted) {
                notifyWillInvoke(i, willInvocation)
            }

            // Phase 2: Layered execution (around)
            val aroundInvocation = invocation.copy(stage = FortunaInterceptStage.AROUND)
            // The chain returns Unit, so interceptors can wrap the source or skip it but cannot
            // replace the value that run returns.
            var chain: (suspend () -> Unit) = {
                val actualResult = function()
                result = actualResult
            }

            // Wrapping in reverse makes the first sorted interceptor the outermost layer: for
            // priorities 1 and 2 the chain becomes p1.aroundInvoke(p2.aroundInvoke(source)).
            for (i in sorted.reversed()) {
                val lastChain = chain
                chain = { i.aroundInvoke(aroundInvocation, lastChain) }
            }

            chain()

        } catch (ce: CancellationException) {
            errorThrown = ce
            throw ce
        } catch (e: Throwable) {
            errorThrown = e
            FortunaLogger.verbose("FTrace", "interceptor.error",
                "pipeline" to invocation.pipelineKind,
                "error" to errorThrown.message
            )
            throw e
        } finally {
            // Phase 3: didInvoke for all
            val didInvocation = invocation.copy(stage = FortunaInterceptStage.AFTER)
            // A cancelled run reports no result
            val res = if (errorThrown is CancellationException) null else result
            val err = errorThrown

            for (i in sorted) {
                notifyDidInvoke(i, didInvocation, res, err)
            }
        }
        return result
    }

    /**
     * Swallowing ordinary failures keeps one interceptor's hook from aborting the call or the
     * hooks after it.
     */
    private fun notifyWillInvoke(interceptor: IFortunaInterceptor, invocation: FortunaInvocation) {
        try {
            interceptor.willInvoke(invocation)
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Throwable) {
            FortunaLogger.trace("InterceptorChain", "willInvoke error in ${interceptor.name}: ${e.message}")
        }
    }

    private fun notifyDidInvoke(interceptor: IFortunaInterceptor, invocation: FortunaInvocation, result: Any?, error: Throwable?) {
        try {
            interceptor.didInvoke(invocation, result, error)
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Throwable) {
            FortunaLogger.trace("InterceptorChain", "didInvoke error in ${interceptor.name}: ${e.message}")
        }
    }
}

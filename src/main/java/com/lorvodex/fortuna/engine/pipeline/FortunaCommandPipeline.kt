/*
 * Runs a command handler through the interceptors registered for the COMMAND pipeline. Each
 * execute call builds a new chain from the registry, wraps the command context in a
 * FortunaInvocation carrying its envelope, session, trace context and kind, and hands the handler
 * call to the chain as a trailing block.
 */
package com.lorvodex.fortuna.engine.pipeline

import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.engine.interceptor.FortunaInterceptorChain
import com.lorvodex.fortuna.engine.interceptor.FortunaInvocation
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptorRegistry

class FortunaCommandPipeline(private val interceptorRegistry: IFortunaInterceptorRegistry) {
    suspend fun execute(context: FortunaCommandContext, handler: ICommandHandler) {
        val chain =
            FortunaInterceptorChain(interceptorRegistry.getInterceptors(FortunaPipelineType.COMMAND))
        // A null session leaves traceContext and session both null.
        val invocation =
            FortunaInvocation(
                pipelineKind = FortunaPipelineType.COMMAND,
                envelope = context.envelope,
                payload = context,
                traceContext = context.session?.traceContext,
                session = context.session,
                targetIdentifier = context.kind,
                extra = mutableMapOf("kind" to context.kind),
            )
        chain.run(invocation) {
            handler.handle(context)
        }
    }
}

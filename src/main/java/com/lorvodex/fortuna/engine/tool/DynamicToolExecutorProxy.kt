/*
 * Adapts a dynamic provider's suspend execute to the callback-style executor interface by running
 * each call in its own coroutine.
 */
package com.lorvodex.fortuna.engine.tool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 将 IFortunaDynamicToolProvider 包装为 IToolExecutor 的代理。
 *
 * 执行时直接转调挂载的 Provider。
 */
class DynamicToolExecutorProxy(
    override val name: String,
    private val provider: IFortunaDynamicToolProvider
) : IToolExecutor {

    override val runtime = ToolRuntime.CLIENT

    override fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit) {
        // A new scope is created per call, so onComplete runs on a Default-dispatcher thread
        // rather than the caller's.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val result = provider.execute(name, context)
                onComplete(result)
            } catch (e: Throwable) {
                onComplete(ToolExecResult.ofError("TOOL_ERROR", "DynamicProvider '$name' threw: ${e.message}"))
            }
        }
    }
}

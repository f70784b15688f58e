/*
 * Wraps a custom handler so that a registry and the router can run it like any other command
 * handler. When called, it takes the payload data and call ID from the envelope, requires a
 * session on the context, and passes in a callback that only logs errors. Any exception the custom
 * code throws, except cancellation, is logged and turned into an InterceptorError on that same
 * callback, so it never reaches the pipeline.
 */
package com.lorvodex.fortuna.engine.command

import com.lorvodex.fortuna.engine.FortunaRuntimeError
import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.CancellationException

/**
 * ## 自定义指令桥接适配器
 *
 * 将 [IFortunaCustomCommandHandler] 适配为 [ICommandHandler]，使其能注册到
 * [IFortunaCommandRegistry] 中，并通过标准管线执行。
 */
internal class CustomCommandHandlerAdapter(
    private val custom: IFortunaCustomCommandHandler
) : ICommandHandler {

    /**
     * Registers under exactly one kind, the custom handler's own.
     */
    override val kinds: Set<String> = setOf(custom.kind)

    override suspend fun handle(context: FortunaCommandContext) {
        // A null payload becomes an empty map, so the custom handler always gets a non-null map.
        val data = context.envelope.payload.data ?: emptyMap()
        val callId = context.envelope.callId

        // 直接从上下文获取当前会话
        val session = context.session ?: run {
            FortunaLogger.verbose("CustomCmdAdapter", "context.session is null for kind='${custom.kind}', this should never happen")
            // Returns without calling the custom handler or the callback.
            return
        }

        // The callback only logs a non-null error; on success it does nothing.
        val callback = object : FortunaCommandCallback {
            override fun onCompleted(e: Throwable?) {
                if (e != null) {
                    FortunaLogger.verbose("CustomCmdAdapter", "Custom handler '${custom.kind}' completed with error: ${e.message}")
                }
            }
        }

        try {
            custom.handle(data, callId, session, callback)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still travels up.
            throw e
        } catch (e: Throwable) {
            FortunaLogger.error("CustomCmdAdapter", "Custom handler '${custom.kind}' threw exception: ${e.message}", e)
            // 安全兜底：业务代码抛异常不应导致引擎崩溃，交由标准的 callback 通道传递错误
            callback.onCompleted(
                FortunaRuntimeError.InterceptorError(
                    custom.kind,
                    "Custom handler '${custom.kind}' threw: ${e.message}",
                    analyticsCode = 1203
                )
            )
        }
    }
}

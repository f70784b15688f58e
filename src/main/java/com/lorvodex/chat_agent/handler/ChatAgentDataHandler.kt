/*
 * Base class for one handler step in a processing chain over PCM data of type T. performBind
 * stores the context's log before calling onBind, so the default onError can only log once the
 * handler is bound; performRelease just forwards to onRelease. handle casts incoming data to T and
 * runs handleData. Any failure other than CancellationException goes to onError, and failures
 * inside onError are swallowed.
 */
package com.lorvodex.chat_agent.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.chat_agent.util.ChatAgentLog

import java.util.concurrent.CancellationException

/**
 * 子处理链路中的单个处理逻辑。
 */
abstract class ChatAgentDataHandler<T: ChatAgentPCMData> {

    companion object {
        private const val TAG = "ChatAgentDataHandler"
    }

    /**
     * Stays null until performBind runs.
     */
    private var log: ChatAgentLog? = null

    /**
     * 绑定生命周期回调。
     */
    open fun onBind(context: ChatAgentContext) {
    }

    /**
     * 解绑生命周期回调。
     */
    open fun onRelease(context: ChatAgentContext) {
    }

    /**
     * 内部入口：绑定 log，然后触发真正的 onBind。
     */
    internal fun performBind(context: ChatAgentContext) {
        this.log = context.log
        onBind(context)
    }

    internal fun performRelease(context: ChatAgentContext) {
        onRelease(context)
    }



    /**
     * 公共入口。
     *
     * - 如果 [handleData] 不抛出异常，[handle] 正常返回；
     * - 如果 [handleData] 抛出异常，[handle] 不会向上传播异常，而是调用 [onError]。
     *
     * 因此除 CancellationException 外，调用 [handle] 不会抛出异常。
     */
     suspend fun handle(data: ChatAgentPCMData, byRestoreCache: Boolean) {
        try {
            // Erasure makes this cast unchecked, so a wrong data type fails only where a subclass
            // uses T. That failure is still caught below and routed to onError.
            @Suppress("UNCHECKED_CAST")
            handleData(data as T, byRestoreCache)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation propagates to the caller instead of being reported as
            // a handler error.
            throw e
        } catch (t: Throwable) {
            try {
                @Suppress("UNCHECKED_CAST")
                onError(data = data as T, byRestoreCache = byRestoreCache, throwable = t)
            } catch (e: CancellationException) {
                // onError follows the same rule for cancellation.
                throw e
            } catch (e: Throwable) {
                // onError 自身抛出的异常同样不向外传播
            }
        }
    }

    /**
     * 具体的消息处理逻辑。
     *
     * - 正常实现：应在内部尽量消化异常，使方法静默结束
     * - 错误实现：任何未被捕获的异常会被 [handle] 捕获，然后转交给 [onError] 处理
     */
    abstract suspend fun handleData(data: T, byRestoreCache: Boolean)

    /**
     * 当 [handleData] 抛出异常时的兜底处理。
     *
     * 可以根据需要在这里记录日志、上报监控等。
     * 默认实现仅记录错误日志。
     */
    open fun onError(data: T, byRestoreCache: Boolean, throwable: Throwable) {
        // Names the concrete handler and data classes, and logs nothing if the handler was never
        // bound.
        log?.errorWithThrowable(TAG, "handleData 异常, handler=${this::class.java.simpleName}, dataType=${data::class.java.simpleName}, byRestoreCache=$byRestoreCache", throwable)
    }
}

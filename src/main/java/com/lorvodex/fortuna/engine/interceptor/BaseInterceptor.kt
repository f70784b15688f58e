package com.lorvodex.fortuna.engine.interceptor

import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.CancellationException

/**
 * 拦截器基类，提供协程取消安全。
 *
 * 所有拦截器建议继承此类而非直接实现 [IFortunaInterceptor] 接口，
 * 继承后只需实现 [doAround]，不需要关心协程取消时异常吞掉的问题。
 *
 * ### 异常安全
 * [aroundInvoke] 对下游调用与 [doAround] 各自独立的 try 包裹，
 * 保证协程取消异常始终能被感知和重新投递。
 *
 * ### 最小实现
 * ```kotlin
 * class MyInterceptor : BaseInterceptor() {
 *     override suspend fun doAround(invocation: FortunaInvocation, function: suspend () -> Unit) {
 *         // before
 *         function()
 *         // after
 *     }
 * }
 * ```
 */
abstract class BaseInterceptor : IFortunaInterceptor {

    /**
     * 实际拦截逻辑体，所有子类必须实现此方法。
     *
     * ### 参数说明
     * - [invocation]：调用上下文。
     * - [function]：协程函数，执行后续调用。
     *
     * ### 异常处理
     * 在 [doAround] 内部 catch 异常后，需重新抛出
     * [CancellationException]，避免协程关闭流程被意外吞掉。
     *
     * @param invocation 调用上下文。
     * @param function   协程函数，零参数 suspend。
     * @throws Throwable 插件或上游拦截器抛出的异常会直接透传，拦截器无需 catch。
     */
    abstract suspend fun doAround(invocation: FortunaInvocation, function: suspend () -> Unit)

    /**
     * [doAround] 的包装入口，处理协程取消安全。
     *
     * 本方法为 final，子类应 override [doAround]，
     * 协程取消安全由本类统一保证。
     *
     * ### 取消安全机制
     * 下游抛出的 [CancellationException] 会被记录；若 [doAround] 吞掉了它，
     * 或抛出了其他异常，则强制重新抛出记录的 [CancellationException]。
     */
    @DangerousInterceptorApi
    final override suspend fun aroundInvoke(
        invocation: FortunaInvocation,
        function: suspend () -> Unit
    ) {
        // Set only by safeNext when the downstream call is cancelled; stays null if doAround never
        // calls the function.
        var cancelRef: CancellationException? = null
        val safeNext: suspend () -> Unit = {
            try {
                function()
            } catch (ce: CancellationException) {
                // 记录原始取消异常，然后重新抛出，不让它被中间层吞掉
                cancelRef = ce
                throw ce
            }
        }

        try {
            // doAround gets safeNext rather than function, so a downstream cancellation is
            // recorded even if doAround catches it.
            doAround(invocation, safeNext)
        } catch (ce: CancellationException) {
            // Any cancellation reaching here, recorded or new, propagates unchanged.
            throw ce
        } catch (t: Throwable) {
            // 非取消异常也需重新投递取消（如果取消已经发生了）
            cancelRef?.let {
                // A recorded cancellation wins over the exception t, which is then dropped.
                FortunaLogger.trace(TAG,
                    "[${this.name}] swallowed CancellationException, force rethrow")
                throw it
            }
            // No recorded cancellation, so the subclass's own failure propagates as is.
            throw t
        }

        // 正常路径安全网：如果取消发生了但被中间层静默吞了，在这里强制重新抛出。
        cancelRef?.let {
            FortunaLogger.trace(TAG,
                "[${this.name}] swallowed CancellationException on normal return, force rethrow")
            throw it
        }
    }

    companion object {
        private const val TAG = "BaseInterceptor"
    }
}

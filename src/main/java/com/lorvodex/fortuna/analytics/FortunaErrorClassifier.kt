/*
 * Turns any Throwable into an ErrorInfo for analytics, made up of a level, a domain, a numeric
 * code and a readable message. classify picks a branch by runtime type: FortunaRuntimeError goes
 * to classifyRuntime, TransportError goes to classifyTransport, and anything else becomes L2
 * "unknown" with code 9200. Every branch builds its message with describe. A runtime transport
 * error whose own code is 2200 takes a finer code from its cause through transportErrorCode, which
 * uses the same codes as classifyTransport. The object keeps no state.
 */
package com.lorvodex.fortuna.analytics

import com.lorvodex.fortuna.engine.FortunaRuntimeError
import com.lorvodex.fortuna.transport.core.TransportError

object FortunaErrorClassifier {

    /**
     * 将任意异常转换为可读描述.
     *
     * 优先使用 [Throwable.message]（人类可读的实际错误原因），fallback 到异常类的 simpleName，
     * 再附加可选的 context 与 cause 信息，以空格拼接。
     */
    fun describe(e: Throwable, context: String? = null): String {
        // The message falls back to the class name, so an IllegalStateException with a null
        // message becomes "IllegalStateException".
        val message = e.message ?: e::class.simpleName ?: "unknown error"
        val parts = mutableListOf(message)
        if (!context.isNullOrEmpty()) {
            parts.add("[$context]")
        }
        val cause = e.cause
        // The identity check skips a cause that points back to the exception itself, and only one
        // level of cause is reported. For example, message "boom" with context "tool=x" and an
        // IOException cause "reset" gives "boom [tool=x] [cause: IOException: reset]".
        if (cause != null && cause !== e) {
            val causeName = cause::class.simpleName ?: "Throwable"
            parts.add("[cause: $causeName: ${cause.message ?: ""}]")
        }
        return parts.joinToString(" ")
    }

    fun classify(e: Throwable): ErrorInfo = when (e) {
        is FortunaRuntimeError -> classifyRuntime(e)
        is TransportError -> classifyTransport(e)
        else -> ErrorInfo(
            level = "L2",
            domain = "unknown",
            code = 9200,
            message = describe(e)
        )
    }

    /**
     * This when has no else branch, so any new FortunaRuntimeError subclass needs its own branch
     * here or the code will not compile.
     */
    private fun classifyRuntime(e: FortunaRuntimeError): ErrorInfo {
        val code = e.analyticsCode
        return when (e) {
            is FortunaRuntimeError.TransportError ->
                ErrorInfo("L2", "transport",
                    if (code == 2200)
                        transportErrorCode(e.cause) else code,
                    describe(e))

            is FortunaRuntimeError.WaitingToolTimeout ->
                ErrorInfo("L1", "engine", code, describe(e))

            is FortunaRuntimeError.SyncModeValidationFailed ->
                ErrorInfo("L1", "engine", code, describe(e))

            is FortunaRuntimeError.SessionError ->
                ErrorInfo("L1", "engine", code, describe(e))

            is FortunaRuntimeError.CodecError ->
                ErrorInfo("L2", "protocol", code, describe(e))

            is FortunaRuntimeError.RenderError ->
                ErrorInfo("L2", "render", code, describe(e))

            is FortunaRuntimeError.ToolError ->
                ErrorInfo("L2", "tool", code, describe(e, context = "tool=${e.toolName}"))

            is FortunaRuntimeError.InterceptorError ->
                ErrorInfo("L2", "engine", code, describe(e, context = "interceptor=${e.interceptorName}"))
        }
    }

    /**
     * A null cause or any other type keeps the generic 2200. For example, a 2200 runtime transport
     * error that wraps a Timeout is reported as 2203.
     */
    private fun transportErrorCode(e: Throwable?): Int = when (e) {
        is TransportError.NotConnected -> 2201
        is TransportError.SendFailed -> 2202
        is TransportError.Timeout -> 2203
        is TransportError.EncodingFailed -> 3201
        else -> 2200
    }

    private fun classifyTransport(e: TransportError): ErrorInfo {
        // EncodingFailed alone goes to the "protocol" domain. These codes must stay in step with
        // transportErrorCode.
        val (code, domain) = when (e) {
            is TransportError.NotConnected -> 2201 to "transport"
            is TransportError.SendFailed -> 2202 to "transport"
            is TransportError.Timeout -> 2203 to "transport"
            is TransportError.EncodingFailed -> 3201 to "protocol"
            else -> 2200 to "transport"
        }
        return ErrorInfo("L2", domain, code, describe(e))
    }

    data class ErrorInfo(
        val level: String,
        val domain: String,
        val code: Int,
        val message: String
    )
}

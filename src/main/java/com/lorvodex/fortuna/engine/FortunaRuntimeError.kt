/*
 * Defines a sealed family of engine exceptions, each with a message, an optional cause and a
 * numeric analyticsCode. The base defaults that code to 9200, and every subclass overrides it, so
 * a when over the sealed type can branch by kind while reporting reads a single number.
 */
package com.lorvodex.fortuna.engine

sealed class FortunaRuntimeError(
    message: String,
    cause: Throwable? = null,
    open val analyticsCode: Int = 9200,
) : Exception(message, cause) {
    /**
     * The code is fixed in the body. The base constructor still receives 9200, but reads of
     * analyticsCode go through this override and return 1103.
     */
    class WaitingToolTimeout(message: String) : FortunaRuntimeError(message) {
        override val analyticsCode: Int = 1103
    }
    class SessionError(message: String, cause: Throwable? = null, override val analyticsCode: Int = 1101) : FortunaRuntimeError(message, cause, analyticsCode)
    class SyncModeValidationFailed(message: String) : FortunaRuntimeError(message = message) {
        override val analyticsCode: Int = 1102
    }
    class TransportError(message: String, cause: Throwable? = null, override val analyticsCode: Int = 2200) : FortunaRuntimeError(message, cause, analyticsCode)
    class CodecError(message: String, cause: Throwable? = null, override val analyticsCode: Int = 3202) : FortunaRuntimeError(message, cause, analyticsCode)
    class ToolError(val toolName: String, message: String, cause: Throwable? = null, override val analyticsCode: Int = 4201) : FortunaRuntimeError(message, cause, analyticsCode)
    /**
     * RenderError is the only subclass with no default code, so every caller must pass one.
     */
    class RenderError(message: String, cause: Throwable? = null, override val analyticsCode: Int) : FortunaRuntimeError(message, cause, analyticsCode)
    class InterceptorError(val interceptorName: String, message: String, cause: Throwable? = null, override val analyticsCode: Int = 1201) : FortunaRuntimeError(message, cause, analyticsCode)
}

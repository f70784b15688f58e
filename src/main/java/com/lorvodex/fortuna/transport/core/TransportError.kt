/*
 * Defines the fixed set of transport failures as Exception subclasses, so they can travel inside
 * Result.failure.
 */
package com.lorvodex.fortuna.transport.core

/**
 * Transport errors.
 */
sealed class TransportError(message: String, cause: Throwable? = null) : Exception(message, cause) {
    class NotConnected : TransportError("Transport not connected")
    /**
     * Keeps the underlying exception as the cause.
     */
    class SendFailed(cause: Throwable) : TransportError("Send failed", cause)
    class EncodingFailed(cause: Throwable) : TransportError("Encoding failed", cause)
    class Timeout : TransportError("Request timeout")
}

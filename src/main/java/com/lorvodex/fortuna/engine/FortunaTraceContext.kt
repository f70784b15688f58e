package com.lorvodex.fortuna.engine

import java.util.UUID

/**
 * Trace context of a Fortuna session span.
 *
 * @property sessionId Identifies the Fortuna session.
 * @property spanId Identifies the current scoped execution unit.
 * @property parentSpanId Points back to a parent execution unit, if any.
 * @property extras Additional context key-value pairs.
 */
class FortunaTraceContext(
    val sessionId: String,
    val spanId: String,
    val parentSpanId: String? = null,
    val extras: Map<String, String> = emptyMap()
) {
    companion object {
        /**
         * Generates a fresh root tracing context using universally unique identifiers.
         */
        fun createRandom(extras: Map<String, String> = emptyMap()): FortunaTraceContext {
            // Dashes are removed, so the session ID is 32 lowercase hex characters.
            val sessionUUID = UUID.randomUUID().toString().replace("-", "")
            // Span ID is the first 16 hex chars of a UUID
            val spanUUID = UUID.randomUUID().toString().replace("-", "").take(16)
            // A fresh root context always has no parent span.
            return FortunaTraceContext(sessionId = sessionUUID, spanId = spanUUID, parentSpanId = null, extras = extras)
        }
    }

    /**
     * Extras are printed in full, so anything stored there appears wherever this string is logged.
     */
    override fun toString(): String {
        return "FortunaTraceContext(sessionId=$sessionId, spanId=$spanId, parentSpanId=$parentSpanId, extras=$extras)"
    }

    /**
     * Value equality over all four fields; two contexts built from the same IDs and extras are
     * equal even if they are separate objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FortunaTraceContext) return false
        return sessionId == other.sessionId &&
                spanId == other.spanId &&
                parentSpanId == other.parentSpanId &&
                extras == other.extras
    }

    /**
     * Combines the same four fields as equals, with a null parent contributing 0, so equal
     * contexts hash alike in maps and sets.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + spanId.hashCode()
        result = 31 * result + (parentSpanId?.hashCode() ?: 0)
        result = 31 * result + extras.hashCode()
        return result
    }
}

/*
 * Formats log lines for the location code and sends them to XHSLog under the tag "Location" with
 * business type MATRIX_LOG. Each public method builds its text with buildMessage and then picks a
 * sink: logInfo goes to debug, logWarn goes to infoWithThrowable and logError goes to
 * errorWithThrowable. buildMessage writes a bracketed scene and event prefix, then an optional
 * JSON-style object holding the content and the non-null extras. The append helpers handle quoting
 * and number formatting for that object. Every method first consults PatchProxy, and it returns
 * early or returns PatchProxy's result when the call is reported as handled.
 */
package com.lorvodex.lbs.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

internal object LBSLog {
    private const val TAG = "Location"
    fun logInfo(scene: String, event: String, content: String? = null, extras: Map<String, Any?> = emptyMap()) {
        if (PatchProxy.proxyVoid4Para(scene, event, content, extras, this, LBSLog::class.java, 50507)) {
            return
        }
        XHSLog.debug(BusinessType.MATRIX_LOG, TAG, buildMessage(scene, event, content, extras))
    }

    fun logWarn(
        scene: String,
        event: String,
        content: String? = null,
        extras: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null,
    ) {
        if (PatchProxy.proxyVoid5Para(scene, event, content, extras, throwable, this, LBSLog::class.java, 50514)) {
            return
        }
        // Warnings reach XHSLog through its info-level call, with the throwable passed along.
        XHSLog.infoWithThrowable(BusinessType.MATRIX_LOG, TAG, buildMessage(scene, event, content, extras), throwable)
    }

    fun logError(
        scene: String,
        event: String,
        content: String? = null,
        extras: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null,
    ) {
        if (PatchProxy.proxyVoid5Para(scene, event, content, extras, throwable, this, LBSLog::class.java, 50509)) {
            return
        }
        val message = buildMessage(scene, event, content, extras)
        XHSLog.errorWithThrowable(BusinessType.MATRIX_LOG, TAG, message, throwable)
    }

    /**
     * Example: scene "init", event "start", content null and extras {b=2, a=null} give
     * [init][start] {"extras":{"b":2}}. When there is no content and no non-null extras, only the
     * bracketed prefix is returned.
     */
    private fun buildMessage(scene: String, event: String, content: String?, extras: Map<String, Any?>): String {
        val result = PatchProxy.proxy4Para(scene, event, content, extras, this, LBSLog::class.java, 50515)
        if (result.isSupported) {
            return result.result as String
        }
        val builder = StringBuilder()
        builder.append('[').append(scene).append("][").append(event).append(']')
        // Null values are dropped and the rest are sorted by key, so the same extras print in the
        // same order whatever the map's iteration order is.
        val filteredExtras = extras.filterValues { it != null }
            .entries
            .sortedBy { it.key }
        // Blank content is treated like null, so whitespace-only content is left out entirely.
        if (!content.isNullOrBlank() || filteredExtras.isNotEmpty()) {
            builder.append(" {")
            // The comma between content and extras is written only when both are present.
            var needComma = false
            if (!content.isNullOrBlank()) {
                appendKeyValue(builder, "content", content)
                needComma = true
            }
            if (filteredExtras.isNotEmpty()) {
                if (needComma) builder.append(',')
                appendQuoted(builder, "extras")
                builder.append(":{")
                filteredExtras.forEachIndexed { index, entry ->
                    if (index > 0) builder.append(',')
                    appendQuoted(builder, entry.key)
                    builder.append(':')
                    appendValue(builder, entry.value)
                }
                builder.append('}')
            }
            builder.append('}')
        }
        return builder.toString()
    }

    private fun appendKeyValue(builder: StringBuilder, key: String, value: String) {
        if (PatchProxy.proxyVoid3Para(builder, key, value, this, LBSLog::class.java, 50523)) {
            return
        }
        appendQuoted(builder, key)
        builder.append(':')
        appendQuoted(builder, value)
    }

    private fun appendValue(builder: StringBuilder, value: Any?) {
        if (PatchProxy.proxyVoid2Para(builder, value, this, LBSLog::class.java, 50524)) {
            return
        }
        // Booleans, integral numbers and finite floating values are written bare. A throwable
        // prints its message, or its toString when the message is null. Every other object is
        // quoted through toString.
        when (value) {
            null -> builder.append("null")
            is Boolean -> builder.append(value)
            is Byte, is Short, is Int, is Long -> builder.append(value)
            is Float -> appendFloat(builder, value)
            is Double -> appendDouble(builder, value)
            is Throwable -> appendQuoted(builder, value.message ?: value.toString())
            else -> appendQuoted(builder, value.toString())
        }
    }

    private fun appendFloat(builder: StringBuilder, value: Float) {
        if (PatchProxy.proxyVoid2Para(builder, value, this, LBSLog::class.java, 50525)) {
            return
        }
        // NaN and infinities are quoted, so Infinity becomes "Infinity", because bare they are not
        // valid JSON numbers.
        if (value.isNaN() || value.isInfinite()) {
            appendQuoted(builder, value.toString())
        } else {
            builder.append(value)
        }
    }

    private fun appendDouble(builder: StringBuilder, value: Double) {
        if (PatchProxy.proxyVoid2Para(builder, value, this, LBSLog::class.java, 50526)) {
            return
        }
        if (value.isNaN() || value.isInfinite()) {
            appendQuoted(builder, value.toString())
        } else {
            builder.append(value)
        }
    }

    /**
     * Escapes backslash, quote and control characters as JSON strings require, so values
     * containing newlines still stay on one log line.
     */
    private fun appendQuoted(builder: StringBuilder, value: String) {
        if (PatchProxy.proxyVoid2Para(builder, value, this, LBSLog::class.java, 50527)) {
            return
        }
        builder.append('"')
        for (c in value) {
            when (c) {
                '\\' -> builder.append("\\\\")
                '"' -> builder.append("\\\"")
                '\b' -> builder.append("\\b")
                '\u000c' -> builder.append("\\f")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '\t' -> builder.append("\\t")
                else -> if (c.code < 0x20) {
                    builder.append("\\u").append(c.code.toString(16).padStart(4, '0'))
                } else {
                    builder.append(c)
                }
            }
        }
        builder.append('"')
    }
}

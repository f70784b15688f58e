/*
 * Maps transport callbacks to "fortuna_sdk_transport_v1" events. Each event carries the fixed
 * defaultParams as its common map plus the current transportType. Only the CONNECTED and
 * DISCONNECTED states produce events, while transport and validation errors both get their code
 * and message from FortunaErrorClassifier. timelineAccumulator and transportType are volatile
 * properties set from outside; until they are set, the connect mark is skipped and transport_type
 * is sent as an empty string.
 */
package com.lorvodex.fortuna.analytics

import com.lorvodex.fortuna.engine.FortunaRuntimeError
import com.lorvodex.fortuna.transport.IFortunaTransportObserver
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState

/**
 * Used as the common params of every event in this file, in place of session-derived params.
 */
private val defaultParams: Map<String, String> = mapOf("mode" to "builtin")

/**
 * Transport-level analytics: connect/disconnect lifecycle, transport errors, and
 * validation errors. Surface creation events are handled by lifecycle observer.
 */
class FortunaAnalyticsTransportObserver(
    private val center: FortunaAnalyticsCenter,
) : IFortunaTransportObserver {

    // When null, connect events are still tracked but no connect mark is recorded in a timeline.
    @Volatile var timelineAccumulator: FortunaSessionTimelineAccumulator? = null
    @Volatile var transportType: String = ""

    // ── Transport state ─────────────────────────────────────────

    override fun onTransportStateChanged(state: TransportState) {
        // Any other transport state is ignored.
        when (state) {
            TransportState.CONNECTED -> {
                // The mark is recorded before the connect event is tracked.
                timelineAccumulator?.markConnectStart()
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_transport_v1", defaultParams,
                        mapOf(
                            "action" to "connect",
                            "transport_type" to transportType,
                        ),
                    ),
                )
            }
            TransportState.DISCONNECTED -> {
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_transport_v1", defaultParams,
                        mapOf(
                            "action" to "disconnect",
                            "transport_type" to transportType,
                        ),
                    ),
                )
            }
            else -> {}
        }
    }

    // ── Transport error ─────────────────────────────────────────

    override fun onTransportError(error: TransportError) {
        // The raw transport error is not sent; only the classifier's code and message are tracked.
        val info = FortunaErrorClassifier.classify(error)
        center.track(
            FortunaAnalyticsEvent(
                "fortuna_sdk_transport_v1", defaultParams,
                mapOf(
                    "action" to "error",
                    "transport_type" to transportType,
                    "error_code" to info.code,
                    "error_message" to info.message,
                ),
            ),
        )
    }

    // ── Validation error ────────────────────────────────────────

    override fun onValidationError(callId: String?, error: Throwable) {
        // Errors mentioning the preprocessor get a different code than other validation failures
        val code = if (error.message?.contains("preprocessor", ignoreCase = true) == true) {
            3203
        } else {
            3204
        }
        // Wraps the failure in a CodecError that carries the chosen code and a message naming the
        // callId, or "<unknown>" when it is null, then classifies it. The tracked code and message
        // come from the classifier's result. Example: the message "Preprocessor failed" matches
        // case-insensitively and yields 3203.
        val info = FortunaErrorClassifier.classify(
            FortunaRuntimeError.CodecError(
                "Payload validation error, callId=${callId ?: "<unknown>"}: ${error.message}",
                error,
                code,
            ),
        )
        center.track(
            FortunaAnalyticsEvent(
                "fortuna_sdk_transport_v1",
                defaultParams,
                mapOf(
                    "action" to "error",
                    "transport_type" to transportType,
                    "error_code" to info.code,
                    "error_message" to info.message,
                ),
            ),
        )
    }
}

package com.lorvodex.android.json_tracker.event

/**
 * One event: its name, the share of events kept (1.0 keeps all), its data and the base params
 * sent next to it.
 */
class TrackEvent(
    val name: String,
    val sampleRate: Double,
    val data: Map<String, Any?>,
    val baseParam: Map<String, Any?>
)

class TrackEventBuilder(private val name: String, private val sampleRate: Double) {
    private var data: Map<String, Any?> = emptyMap()
    private var baseParam: Map<String, Any?> = emptyMap()

    fun withData(data: Map<String, Any?>) = apply { this.data = data }

    fun withBaseParam(baseParam: Map<String, Any?>) = apply { this.baseParam = baseParam }

    fun build(): TrackEvent = TrackEvent(name, sampleRate, data, baseParam)
}

/*
 * Holds the fields of one APM event in a single value, and only the event name has to be given.
 */
package com.qualenex.common.apmtracker.monitor

/**
 * eventType defaults to "native", attributes to an empty map, and every other optional field to
 * null, so callers pass just what they know by named arguments.
 */
data class ApmEventInput(
    val eventName: String,
    val traceId: String? = null,
    val spanId: String? = null,
    val result: String? = null,
    val duration: Long? = null,
    val bizId: String? = null,
    val bizIdAlias: String? = null,
    val eventType: String = "native",
    val sourceModule: String? = null,
    val sourceClass: String? = null,
    val originPageContext: ApmPageContextSnapshot? = null,
    val attributes: Map<String, Any?> = emptyMap(),
)

/*
 * Immutable description of a monitored event and its span, carrying trace and span names, optional
 * business ids, source info, a page snapshot and extra attributes.
 */
package com.qualenex.common.apmtracker.monitor

data class ApmMonitorInput(
    val eventName: String,
    val traceId: String,
    val traceName: String,
    val spanName: String,
    val spanParentId: String? = null,
    val spanKind: ApmSpanKind = ApmSpanKind.INTERNAL,
    val bizId: String? = null,
    val bizIdAlias: String? = null,
    val eventType: String = EVENT_TYPE_NATIVE,
    val sourceModule: String? = null,
    val sourceClass: String? = null,
    val originPageContext: ApmPageContextSnapshot? = null,
    val attributes: Map<String, Any> = emptyMap()
) {
    companion object {
        /**
         * Default eventType for inputs that set no other type.
         */
        const val EVENT_TYPE_NATIVE = "native"
    }
}

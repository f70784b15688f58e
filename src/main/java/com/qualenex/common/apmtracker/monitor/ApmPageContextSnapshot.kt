/*
 * Immutable page name, instance id and extras stored by ApmPageContext.update.
 */
package com.qualenex.common.apmtracker.monitor

data class ApmPageContextSnapshot(
    val pageName: String,
    val pageInstanceId: String,
    val extra: Map<String, Any> = emptyMap()
)

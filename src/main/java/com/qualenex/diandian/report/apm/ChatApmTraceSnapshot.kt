package com.qualenex.diandian.report.apm

import com.qualenex.common.apmtracker.monitor.ApmPageContextSnapshot

/**
 * Trace 上下文快照，仅对外暴露只读字段。
 */
data class ChatApmTraceSnapshot(
    val traceId: String,
    val lastSpanId: String?,
    val inputType: String?,
    val sessionType: String?,
    val originPageContext: ApmPageContextSnapshot?
)

package com.qualenex.diandian.model

/**
 * 录音结果
 */
data class RecordResult(
    val isFinish: Boolean = false,
    val voiceText: String? = null,
    val isError: Boolean = false,
    var sessionId: String? = null
)

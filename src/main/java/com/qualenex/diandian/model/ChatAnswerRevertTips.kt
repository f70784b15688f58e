/*
 * Pairs a list of message ids with optional hint text.
 */
package com.qualenex.diandian.model

data class ChatAnswerRevertTips(
    val msgId :List<String>,
    val hint:String? = null,
)

/*
 * Bundles a message payload with its update mode, trace id, optional sequence number and
 * completion flag.
 */
package com.qualenex.diandian.viewmodel.handler

import com.qualenex.diandian.model.MessageUpdateMode

data class MessageWrapper(
    val message: Any,
    val mode: MessageUpdateMode,
    val traceId: String,
    val seqId: Int? = null,
    val isComplete: Boolean = false
)

/*
 * Holds an untyped chat message with its sequence id and sub-order id.
 */
package com.qualenex.diandian.utils

data class ChatMessageWrapper(
    val seqId: Int,
    val message: Any,
    val subOrderId: Int = 0
)

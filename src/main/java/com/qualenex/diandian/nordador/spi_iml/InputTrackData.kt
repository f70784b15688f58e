/*
 * Immutable value carrying a question message's id, order, type, content and input type.
 */
package com.qualenex.diandian.nordador.spi_iml

data class InputTrackData(
    val messageId: String,
    val questionMessageOrder: Long,
    val questionMessageType: String,
    val questionMessageContent: String,
    val questionMessageInputType: String,
)

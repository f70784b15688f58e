/*
 * Immutable value pairing a message id with its answer message's id and order.
 */
package com.qualenex.diandian.nordador.spi_iml

data class AnswerTrackData(
    val messageId: String,
    val answerMessageId: String,
    val answerMessageOrder: Long
)

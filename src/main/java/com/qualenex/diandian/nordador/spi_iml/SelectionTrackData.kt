/*
 * Immutable value whose fields all default to empty strings or zero, allowing partial
 * construction.
 */
package com.qualenex.diandian.nordador.spi_iml

data class SelectionTrackData(
    val messageId: String = "",
    val answerMessageId: String = "",
    val answerMessageOrder: Long = 0L,
    val bubbleType: String = "",
    val questionMessageOrder: Long = 0L
)

/*
 * Deferred regenerate success step: starts receiving for inputId, then marks the first question
 * consumed.
 */
package com.lorvodex.dots.data.transceiver

internal class RegenerateSuccessAction(
    private val transceiver: DotsStreamTransceiver,
    private val inputId: String
) : () -> Unit {
    override fun invoke() {
        transceiver.handleStartReceiving(inputId)
        transceiver.markFirstQuestionConsumed()
    }

}

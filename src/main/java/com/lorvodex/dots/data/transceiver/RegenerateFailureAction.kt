/*
 * Deferred failure step for a regenerate request: invoking it first makes the transceiver stop
 * receiving, then emits a DotsExceptionData with cause REGENERATE_FAILED for inputId.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.data.model.DotsExceptionData

internal class RegenerateFailureAction(
    private val transceiver: DotsStreamTransceiver,
    private val inputId: String
) : () -> Unit {
    override fun invoke() {
        transceiver.handleInterruptReceiving()
        transceiver.produceData(
            DotsExceptionData(
                id = inputId,
                cause = DotsExceptionData.Cause.REGENERATE_FAILED
            )
        )
    }

}

/*
 * Timer callback that posts a Timeout event to the transceiver's channel without suspending.
 */
package com.lorvodex.dots.data.transceiver

class TimeoutTimerAction(
    private val transceiver: DotsStreamTransceiver
) : () -> Unit {
    override fun invoke() {
        transceiver.eventChannel.trySend(DotsStreamTransceiver.TransceiverEvent.Timeout)
    }
}

/*
 * Deferred action that reports a failed recovery backfill for replyTo to the transceiver when
 * invoked.
 */
package com.lorvodex.dots.data.transceiver

internal class RecoveryBackfillFailedAction(
    private val transceiver: DotsStreamTransceiver,
    private val replyTo: String
) :
    () -> Unit {
    override fun invoke() {
        transceiver.applyRecoveryBackfillFailed(replyTo)
    }

}
